/*
 * Sets a view's width, height and optional margins through FrameLayout layout params, creating
 * them when the view has none.
 */
package com.lz.localgamesssd.utils;

import android.view.View;
import android.widget.FrameLayout;

public class LayoutParamsUtil {

    /**
     * 设置父布局为 FrameLayout 的 View 的宽高；margins 不为空时依次设置左上右下边距
     */
    public static void setFrameLayoutParams(View view, int width, int height, int[] margins) {
        // The cast requires the view's params to be FrameLayout params; any other type throws
        // ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        if (margins != null) {
            // margins needs at least four entries, taken as left, top, right, bottom.
            lp.setMargins(margins[0], margins[1], margins[2], margins[3]);
        }
        view.setLayoutParams(lp);
    }
}
