/*
 * Lazily created singleton holding activities in insertion order; adding rejects duplicates, and
 * lookups scan from the newest entry back.
 */
package com.lz.localgamesssd.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的 Activity
 */
public class AppManager {
    private static AppManager mInstance;
    private final List<Activity> mListActivity = new ArrayList<>();

    public static synchronized AppManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        // The contains check keeps one entry per instance, so a second add of the same activity
        // does nothing.
        if (!mListActivity.contains(activity)) {
            mListActivity.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mListActivity.remove(activity);
    }

    /**
     * 取最近加入的该类型 Activity，没有则返回 null
     */
    public Activity getActivity(Class<?> cls) {
        // Scanning backwards returns the newest match; e.g. two IndexActivity entries give the
        // later one.
        for (int i = mListActivity.size() - 1; i >= 0; i--) {
            Activity activity = mListActivity.get(i);
            // Exact class match: an instance of a subclass of cls does not match.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }
}
