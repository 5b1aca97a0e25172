/*
 * Reports an ad view to the server as a fire-and-forget form POST through the shared HttpUtil, and
 * ignores both its success and failure callbacks.
 */
package com.lz.localgamesssd.utils.HTTPUtils;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

public class GameActionUpLoadUtil {

    //上报广告观看数据，不处理返回
    public static void submitAdAction(Context context, String scene, String type, String codeid, int clickCnt) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "submitAdAction");
        params.put("scene", scene);
        params.put("type", type);
        params.put("codeid", codeid);
        // The count goes out as its decimal string because every form field is a string.
        params.put("clickCnt", String.valueOf(clickCnt));
        HttpUtil.getInstance().postFormRequest(context, "https://api.example//miniapp/com/ad/ad.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }
}
