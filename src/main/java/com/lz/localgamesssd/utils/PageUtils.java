/*
 * Switches the bottom-menu page of the running IndexActivity found through AppManager. Nothing
 * happens when there is none, and context and params are unused.
 */
package com.lz.localgamesssd.utils;

import android.app.Activity;
import android.content.Context;

import com.lz.localgamesssd.activity.IndexActivity;

public class PageUtils {

    /**
     * 切换首页的底部菜单页面，menu 为 IndexActivity.MENU_*
     */
    public static void selectPage(Context context, int menu, String params) {
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity != null) {
            ((IndexActivity) activity).selectPage(menu);
        }
    }
}
