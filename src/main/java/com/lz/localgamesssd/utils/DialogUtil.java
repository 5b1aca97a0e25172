/*
 * Lazily created singleton that builds AlertDialogs and records the last one shown, whose dismiss
 * listener clears the record only if no newer dialog has replaced it. The update dialog starts an
 * APK download through FileDownLoadUtil into app storage; the other dialog reports the pressed
 * button as 0 or 1 through IOnBtnClick.
 */
package com.lz.localgamesssd.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.lz.localgamesssd.activity.BaseActivity;
import com.lz.localgamesssd.interfac.IOnBtnClick;
import com.lz.localgamesssd.utils.FileDownLoad.FileDownLoadUtil;

import java.io.File;

public class DialogUtil {

    private static DialogUtil mInstance;

    /**
     * Last dialog shown through show(); reset to null when that same dialog is dismissed.
     */
    private AlertDialog mMyDialog;

    public static synchronized DialogUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DialogUtil();
        }
        return mInstance;
    }

    //当前显示的弹窗
    public AlertDialog getMyDialog() {
        return mMyDialog;
    }

    /**
     * 版本更新弹窗，立即更新时下载 apk 并安装
     *
     * @param apkid 下载任务的标识
     */
    public void showUpdataVersionDialog(final BaseActivity activity, final String apkid, final String versionName,
                                        String note, final String url, String dloadtype) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 V" + versionName)
                .setMessage(note)
                .setPositiveButton("立即更新", (dialog, which) -> {
                    // getExternalFilesDir returns null when external storage is unavailable, so
                    // the internal cache directory is used instead.
                    File dir = activity.getExternalFilesDir(null);
                    if (dir == null) {
                        dir = activity.getCacheDir();
                    }
                    // The file name embeds the version; e.g. versionName 2.1 gives a path ending
                    // in /sssd_2.1.apk.
                    String path = dir.getAbsolutePath() + "/sssd_" + versionName + ".apk";
                    FileDownLoadUtil.startDownLoadFileToWeb(activity, url, path, apkid, "1");
                    ToastUtils.showShortToast(activity, "正在下载新版本");
                })
                .setNegativeButton("以后再说", null);
        show(builder);
    }

    /**
     * 注销提示弹窗，点击按钮回调 0 / 1；btn1Text 为空时只有一个按钮
     */
    public void showZhuxiaoDialog(Activity activity, String title, String content, String btn0Text, String btn1Text,
                                  boolean cancelable, final IOnBtnClick iOnBtnClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(btn0Text, (dialog, which) -> {
                    if (iOnBtnClick != null) {
                        iOnBtnClick.onClick(0);
                    }
                });
        if (!TextUtils.isEmpty(btn1Text)) {
            builder.setNegativeButton(btn1Text, (dialog, which) -> {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            });
        }
        show(builder);
    }

    private void show(AlertDialog.Builder builder) {
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(d -> {
            // The identity check stops an old dialog's late dismissal from clearing a newer one;
            // e.g. A shown, B shown, then A dismissed leaves B recorded.
            if (mMyDialog == dialog) {
                mMyDialog = null;
            }
        });
        mMyDialog = dialog;
        dialog.show();
    }
}
