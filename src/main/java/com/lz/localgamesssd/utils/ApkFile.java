/*
 * Two static helpers around the package manager: one reports whether a package name is installed,
 * the other hands a local APK file to the system installer.
 */
package com.lz.localgamesssd.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;

public class ApkFile {

    //应用是否已安装
    public static boolean isAPKinstall(Context context, String packageName) {
        try {
            // An unknown name throws NameNotFoundException, which is turned into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //安装apk
    public static void install(Context context, File file) {
        // 允许 file:// uri 传给安装器
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type routes the file to the installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Required when context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
