/*
 * Keeps the Application instance in a static field once onCreate runs, so getContext returns null
 * before that, and hands the application to FileDownLoadUtil.init.
 */
package com.lz.localgamesssd;

import android.app.Application;
import android.content.Context;

import com.lz.localgamesssd.utils.FileDownLoad.FileDownLoadUtil;

public class App extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        FileDownLoadUtil.init(this);
    }

    public static Context getContext() {
        return sContext;
    }
}
