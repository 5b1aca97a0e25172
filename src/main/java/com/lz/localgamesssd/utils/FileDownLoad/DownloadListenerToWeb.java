/*
 * Callbacks for one download's progress, finished file path or error, keyed by apk id.
 */
package com.lz.localgamesssd.utils.FileDownLoad;

public interface DownloadListenerToWeb {
    void downLoadProgress(String apkid, int progress);

    void downLoadComplated(String apkid, String path);

    void downLoadError(String apkid, String errMsg);
}
