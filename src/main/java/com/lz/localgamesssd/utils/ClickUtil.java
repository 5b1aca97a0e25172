/*
 * Dispatches a ClickBean by its method string. The web-view methods open WebViewActivity with the
 * url key from the config JSON, Browser sends the raw url to an external viewer, and czVip starts
 * the VIP payment screen for a result. OpenWxfk opens a WeChat customer-service chat through the
 * WeChat SDK, and OpenFanKui opens feedback in WebViewActivity. A null context or bean, an empty
 * method or an unlisted method does nothing.
 */
package com.lz.localgamesssd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lz.localgamesssd.activity.WebViewActivity;
import com.lz.localgamesssd.bean.ClickBean;
import com.lz.vippay.VipPayActivity;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按 ClickBean 的 method 执行点击动作
 */
public class ClickUtil {

    private static final String FANKUI_URL = "https://app.example//miniapp/sssd/page/feedback/index.html";

    public static void click(Context context, ClickBean bean) {
        if (context == null || bean == null || TextUtils.isEmpty(bean.getMethod())) {
            return;
        }
        switch (bean.getMethod()) {
            case "WebView":
            // Both method names take the same path and read the URL from config.
            case "WebViewWithoutParams":
                openWebView(context, getConfigUrl(bean));
                break;
            case "Browser":
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUrl()));
                context.startActivity(browserIntent);
                break;
            case "czVip":
                ((Activity) context).startActivityForResult(new Intent(context, VipPayActivity.class), 1);
                break;
            case "OpenWxfk":
                // The API object is created and registered on each click before the request is
                // sent.
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
                api.registerApp("YOUR_WX_APP_ID");
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = "YOUR_CORP_ID";
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KFID";
                api.sendReq(req);
                break;
            case "OpenFanKui":
                // An empty or missing url falls back to FANKUI_URL.
                String url = TextUtils.isEmpty(bean.getUrl()) ? FANKUI_URL : bean.getUrl();
                openWebView(context, url);
                break;
        }
    }

    private static String getConfigUrl(ClickBean bean) {
        // Empty config yields an empty string rather than null.
        if (TextUtils.isEmpty(bean.getConfig())) {
            return "";
        }
        try {
            // optString gives an empty string for a missing key and malformed JSON is caught, so
            // every path returns non-null.
            return new JSONObject(bean.getConfig()).optString("url");
        } catch (JSONException e) {
            return "";
        }
    }

    private static void openWebView(Context context, String url) {
        // WebViewActivity reads this url extra in its onCreate.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
