/*
 * Converts dp to pixels either by display density or scaled to screen width against a 375 dp
 * design, and sets immersive window flags.
 */
package com.lz.localgamesssd.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 屏幕尺寸工具；"适配"尺寸以 375dp 宽的设计图按实际屏宽缩放
 */
public class ScreenUtils {
    private static final float DESIGN_WIDTH_DP = 375f;

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 设计图上的 dp 值 -> 当前屏幕上的像素
     */
    public static int getFitScreenSizeDp2Px(Context context, float dp) {
        // Example: 100 on a 1080 px wide screen gives 100 * 1080 / 375 = 288 px.
        return (int) (dp * getScreenWidth(context) / DESIGN_WIDTH_DP + 0.5f);
    }

    /**
     * 按 density 换算好的像素值 -> 按屏宽缩放后的像素
     */
    public static int getFitScreenSizePx2Px(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Divides by density to get back dp, then scales by width: 275 px at density 2.75 is 100
        // dp, so 288 px at 1080 px width.
        return (int) (px / density * getScreenWidth(context) / DESIGN_WIDTH_DP + 0.5f);
    }

    /**
     * 隐藏导航栏（沉浸式，滑动边缘时临时显示）
     */
    public static void hideSystemUI(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
