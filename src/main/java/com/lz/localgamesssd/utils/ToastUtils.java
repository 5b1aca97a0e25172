/*
 * Shows short toasts with the application context, taken from the given context or from App.
 */
package com.lz.localgamesssd.utils;

import android.content.Context;
import android.widget.Toast;

import com.lz.localgamesssd.App;

public class ToastUtils {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(String msg) {
        showShortToast(App.getContext(), msg);
    }
}
