/*
 * Classifies presses by ACTION_DOWN timing alone, so a double always follows a oneClick already
 * delivered for the first press.
 */
package com.lz.localgamesssd.interfac;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * 单击立即回调 oneClick；DOUBLE_CLICK_TIME 内的第二次按下回调 doubleClick
 */
public class OnDoubleClickListener implements View.OnTouchListener {
    private static final long DOUBLE_CLICK_TIME = 300;
    private final MyClickCallBack mCallBack;
    /**
     * A negative start lets the first press count as a single.
     */
    private long mLongLastDownTime = -DOUBLE_CLICK_TIME;

    public interface MyClickCallBack {
        void oneClick();

        void doubleClick();
    }

    public OnDoubleClickListener(MyClickCallBack callBack) {
        this.mCallBack = callBack;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && mCallBack != null) {
            long now = SystemClock.uptimeMillis();
            if (now - mLongLastDownTime < DOUBLE_CLICK_TIME) {
                // Resetting after a double makes a third quick press a new single: downs at 0, 200
                // and 400 ms give single, double, single.
                mLongLastDownTime = -DOUBLE_CLICK_TIME;
                mCallBack.doubleClick();
            } else {
                mLongLastDownTime = now;
                mCallBack.oneClick();
            }
        }
        // Every event is consumed, even with no callback, so the view's own click handling never
        // sees these touches.
        return true;
    }
}
