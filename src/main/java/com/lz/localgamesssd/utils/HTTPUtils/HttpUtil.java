/*
 * Keeps one shared OkHttp client for form POSTs whose results come back on the main thread.
 * getInstance creates it lazily. postFormRequest builds the body, adds userid and token when
 * getIsWxLogin is true, and may redirect the host. It then enqueues the call and posts the body
 * text or the error to the caller's DataCallBack through a main-looper Handler.
 */
package com.lz.localgamesssd.utils.HTTPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lz.localgamesssd.utils.CacheUtis.SharedPreferencesUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {

    private static final String TAG = "HttpUtil";

    /**
     * Created on the first getInstance call; the method is synchronized, so concurrent first calls
     * build only one client.
     */
    private static HttpUtil mInstance;

    private final OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever OkHttp worker finished
     * the call.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private HttpUtil() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized HttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new HttpUtil();
        }
        return mInstance;
    }

    /**
     * 表单post请求，回调在主线程
     */
    public void postFormRequest(Context context, String url, Map<String, String> params, String tag, final DataCallBack callBack) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null value are left out of the body.
                if (entry.getValue() != null) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        // These fields are appended after the caller's params, so a caller key named userid or
        // token is sent twice.
        if (sp.getIsWxLogin()) {
            formBuilder.add("userid", sp.getUserid());
            formBuilder.add("token", sp.getToken());
        }
        final Request request = new Request.Builder()
                .url(serverUrl(url))
                .tag(tag)
                .post(formBuilder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(() -> callBack.requestFailure(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String result;
                try {
                    // A non-2xx status becomes an IOException, so it reaches requestFailure by the
                    // same path as network errors.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    result = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    // Closed on every path, including when reading the body fails.
                    response.close();
                }
                mHandler.post(() -> {
                    try {
                        // Exceptions thrown by the caller's handler are logged with the request
                        // URL rather than thrown on the main thread.
                        callBack.requestSuccess(result);
                    } catch (Exception e) {
                        Log.e(TAG, "requestSuccess " + request.url(), e);
                    }
                });
            }
        });
    }

    // 设置了 sssd.server 时，替换 url 的 scheme、host 和 port，保留路径
    private String serverUrl(String url) {
        String server = System.getProperty("sssd.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        // HttpUrl.port returns the scheme default when the server names no port, for example 80
        // for http. A malformed server or url makes HttpUrl.get throw IllegalArgumentException.
        HttpUrl base = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build().toString();
    }

    /**
     * Both methods run on the main thread. requestSuccess may throw because postFormRequest
     * catches and logs it.
     */
    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(Request request, IOException e);
    }
}
