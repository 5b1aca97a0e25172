/*
 * Holds one replaceable DownloadListenerToWeb in a lazily created shared instance. The download
 * code fetches it on every event, so whichever listener is set at that moment receives the update,
 * and none receives it while it is null.
 */
package com.lz.localgamesssd.utils.FileDownLoad;

public class DownloadListenerToWebInstance {

    private static DownloadListenerToWebInstance instance;
    private DownloadListenerToWeb downloadListenerToWeb;

    private DownloadListenerToWebInstance() {

    }

    public static DownloadListenerToWebInstance getInstance() {
        if (instance == null) {
            instance = new DownloadListenerToWebInstance();
        }
        return instance;
    }


    public DownloadListenerToWeb getDownloadListenerToWeb() {
        return downloadListenerToWeb;
    }

    public void setDownloadListenerToWeb(DownloadListenerToWeb downloadListenerToWeb) {
        this.downloadListenerToWeb = downloadListenerToWeb;
    }

    /**
     * After release, the next getInstance call creates a fresh holder with no listener.
     */
    public void release() {
        this.downloadListenerToWeb = null;
        instance = null;

    }

}
