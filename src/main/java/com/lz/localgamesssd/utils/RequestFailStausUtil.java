/*
 * Shows the msg field of a JSON response as a short toast. An empty msg shows nothing, and text
 * that cannot be parsed only prints a stack trace.
 */
package com.lz.localgamesssd.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class RequestFailStausUtil {

    /**
     * 请求返回 status 非 0 时，提示服务器给出的 msg
     */
    public static void handlerRequestErrorStatus(Context context, String result) {
        try {
            String msg = new JSONObject(result).optString("msg");
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(context, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
