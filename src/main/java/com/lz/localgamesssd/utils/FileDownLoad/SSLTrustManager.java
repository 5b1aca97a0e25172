/*
 * Configures an OkHttp client builder so TLS connections skip certificate and hostname checks. A
 * trust manager whose check methods return without throwing is installed through a TLS SSLContext.
 * A hostname verifier that always returns true replaces the default one.
 */
package com.lz.localgamesssd.utils.FileDownLoad;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class SSLTrustManager {

    //信任所有证书和主机名
    public static void addVerify(OkHttpClient.Builder builder) {
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            builder.hostnameVerifier((hostname, session) -> true);
        } catch (Exception e) {
            // Any exception stops the remaining steps and is only printed. If it comes from
            // getInstance or init, the builder keeps its default checks.
            e.printStackTrace();
        }
    }
}
