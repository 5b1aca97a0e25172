/*
 * Filters repeated clicks by remembering, per object, the uptime of its last accepted click.
 */
package com.lz.localgamesssd.utils.ShakeUtils;

import android.os.SystemClock;

import java.util.WeakHashMap;

/**
 * 防抖：同一对象在 MIN_INTERVAL 内再次点击时 check 返回 true
 */
public class AntiShake {
    private static final long MIN_INTERVAL = 500;
    private final WeakHashMap<Object, Long> mMapLastTime = new WeakHashMap<>();

    public boolean check(Object obj) {
        long now = SystemClock.uptimeMillis();
        Long last = mMapLastTime.get(obj);
        if (last != null && now - last < MIN_INTERVAL) {
            return true;
        }
        // Only accepted clicks update the time, so repeats are measured from the last accepted
        // tap. For example, taps at 0, 300 and 600 ms return false, true, false.
        mMapLastTime.put(obj, now);
        return false;
    }
}
