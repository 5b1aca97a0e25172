/*
 * Base for the app's activities: each instance gets its own Gson and AntiShake, and registers
 * itself with the AppManager singleton in onCreate and removes itself in onDestroy, so subclasses
 * appear in AppManager's list from onCreate until onDestroy.
 */
package com.lz.localgamesssd.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.lz.localgamesssd.utils.AppManager;
import com.lz.localgamesssd.utils.ShakeUtils.AntiShake;

/**
 * 所有页面的基类
 */
public class BaseActivity extends FragmentActivity {

    public Gson mGson = new Gson();
    public AntiShake mAntiShake = new AntiShake();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }
}
