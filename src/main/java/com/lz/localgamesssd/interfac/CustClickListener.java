/*
 * Subclasses put their handling in onViewClick, which runs only when at least 500 ms of uptime
 * have passed since this listener's last accepted click; each listener instance keeps its own
 * time.
 */
package com.lz.localgamesssd.interfac;

import android.os.SystemClock;
import android.view.View;

/**
 * 防连点的点击监听：距上次点击不足 MIN_CLICK_DELAY_TIME 的点击被忽略
 */
public abstract class CustClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    /**
     * Starting at minus the delay lets the very first click through even if uptime is under 500
     * ms.
     */
    private long mLongLastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - mLongLastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        // Only accepted clicks reset the timer; e.g. taps at 0, 300 and 600 ms fire at 0 and 600
        // only.
        mLongLastClickTime = now;
        onViewClick(v);
    }

    protected abstract void onViewClick(View v);
}
