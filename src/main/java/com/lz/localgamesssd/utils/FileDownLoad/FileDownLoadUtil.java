/*
 * Configures the FileDownloader library with an OkHttp-based connection and starts downloads in
 * two ways. init must run once at application start, before any download; it sets OkHttp timeouts
 * and HTTP/1.1 and hands the builder to the connection creator. startDownLoadFile starts one task
 * and forwards its events to a callback the caller supplies. startDownLoadFileToWeb queues a task
 * tagged with an apk id, reports through the listener held by DownloadListenerToWebInstance and
 * can install the finished file. Neither method blocks; results arrive through listener callbacks.
 */
package com.lz.localgamesssd.utils.FileDownLoad;

import android.app.Application;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lz.localgamesssd.activity.BaseActivity;
import com.lz.localgamesssd.utils.ApkFile;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class FileDownLoadUtil {


    /**
     * Timeouts in seconds, applied in init: 30 to connect and 600 (ten minutes) for each read or
     * write.
     */
    private static final int CONNECT_TIMEOUT = 30;
    private static final int READ_TIMEOUT = 600;
    private static final int WRITE_TIMEOUT = 600;


    public static void init(Application application) {
        FileDownloader.setup(application);
        // Only HTTP/1.1 is listed, so connections made from this builder do not negotiate HTTP/2.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1));
        SSLTrustManager.addVerify(builder);
        FileDownloader.setupOnApplicationOnCreate(application)
                .connectionCreator(new OkHttp3Connection.Creator(builder))
                .commit();
    }

    public static void startDownLoadFile(String url, String path, String TAG, final FileDownLoaderCallBack callBack) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            if (callBack != null) {
                // Empty input is reported at once through downLoadError with both arguments null,
                // and no task is created, so callers must accept a null task.
                callBack.downLoadError(null, null);
            }
            return;
        }
        FileDownloader.getImpl().create(url).setPath(path).setTag(TAG).
                setListener(new FileDownloadListener() {
                    // pending and warn are left empty, so the callback sees only progress,
                    // completion, pause and error.
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (callBack != null) {
                            callBack.downLoadProgress(task, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (callBack != null) {
                            callBack.downLoadComplated(task);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (callBack != null) {
                            callBack.downLoadPause(task, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (callBack != null) {
                            callBack.downLoadError(task, e);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }


    public static void startDownLoadFileToWeb(final BaseActivity activity, String url, String path, String apkid, String isInstall) {
        // apkid may itself be null or empty here, and the error is reported with that value.
        if (null == activity || TextUtils.isEmpty(url) || TextUtils.isEmpty(path) || TextUtils.isEmpty(apkid)) {
            if (DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb() != null) {
                DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb()
                        .downLoadError(apkid, "下载参数为空");
            }
            return;
        }
        FileDownloadListener downloadListener = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Example: 512 of 2048 bytes gives 25.0, which the cast turns into 25. The cast
                // truncates, so 99.9 reports 99. If both counts are 0, the division yields NaN and
                // the cast gives 0.
                double percent = (soFarBytes / (double) totalBytes * 100);
                if (DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb() != null) {
                    DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb()
                            .downLoadProgress(apkid, (int) percent);
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb() != null) {
                    DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb()
                            .downLoadComplated(apkid, task.getPath());
                }

                // Install runs only when isInstall is exactly "1", and after the web listener has
                // been told. A null isInstall counts as no.
                if ("1".equals(isInstall)) {
                    ApkFile.install(activity, new File(task.getPath()));
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {

                // e.getMessage() may be null, and that null is passed on as the message.
                if (DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb() != null) {
                    DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb()
                            .downLoadError(apkid, e.getMessage());
                }

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        };
        // setAutoRetryTimes(1) lets the library retry once before error is called.
        // asInQueueTask().enqueue() only queues the task and does not start it.
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setTag(apkid)
                .setAutoRetryTimes(1)
                .setListener(downloadListener).asInQueueTask().enqueue();
        // Starts the queued tasks bound to this listener; false selects parallel rather than
        // serial execution.
        FileDownloader.getImpl().start(downloadListener, false);
    }

    public interface FileDownLoaderCallBack {
        void downLoadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void downLoadComplated(BaseDownloadTask task);

        void downLoadPause(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void downLoadError(BaseDownloadTask task, Throwable e);
    }
}
