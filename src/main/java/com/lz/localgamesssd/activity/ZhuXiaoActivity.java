/*
 * Lets the user delete their account: the start button opens a warning dialog, and only its first
 * button (index 0) sends a form POST with action WriteOff through HttpUtil. A response whose JSON
 * status is 0 opens a notice dialog. Pressing its button clears the stored WeChat login flag and
 * the other SharedPreferences data, then returns a result to the caller and closes the page. The
 * back row just finishes the activity.
 */
package com.lz.localgamesssd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamesssd.R;
import com.lz.localgamesssd.interfac.CustClickListener;
import com.lz.localgamesssd.interfac.IOnBtnClick;
import com.lz.localgamesssd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamesssd.utils.DialogUtil;
import com.lz.localgamesssd.utils.HTTPUtils.HttpUtil;
import com.lz.localgamesssd.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamesssd.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 注销账号
 */
public class ZhuXiaoActivity extends BaseActivity {

    /**
     * One listener is shared by the back row and the start button, and onPageViewClick tells them
     * apart by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuxiao);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_fankui));
        StatusBarUtils.setStatusBarFontColor(this, true);
        RelativeLayout rlBack = findViewById(R.id.rl_back);
        rlBack.setOnClickListener(mClickListener);
        ScrollView scrollView = findViewById(R.id.scrollview);
        // Adds over-scroll bounce to the page's scroll view.
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        TextView tvZhuXiao = findViewById(R.id.tv_start_zhuxiao);
        tvZhuXiao.setOnClickListener(mClickListener);
    }

    private void onPageViewClick(View v) {
        // When mAntiShake.check returns true, the click is dropped before the id is read, so
        // neither button acts.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rl_back) {
            finish();
        } else if (id == R.id.tv_start_zhuxiao) {
            // The callback receives the pressed button index as objects[0]. Only 0 starts the
            // request, so cancelling or a callback with no arguments changes nothing.
            DialogUtil.getInstance().showZhuxiaoDialog(this,
                    "温馨提示",
                    "请谨记：注销帐号，你将无法再使用本帐号或找回你添加或绑定的任何内容或信息!",
                    "开始注销", "取消注销", true, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... objects) {
                            if (objects != null && objects.length > 0) {
                                // The cast needs objects[0] to be an Integer; any other type
                                // throws ClassCastException here.
                                int btnNum = (int) objects[0];
                                if (btnNum == 0) {//确认注销
                                    startZhuxiao();
                                }
                            }
                        }
                    });
        }
    }

    private void startZhuxiao() {
        Map<String, String> param = new HashMap<>();
        param.put("action", "WriteOff");
        // Sends a single form field, action=WriteOff, and the outcome comes back through
        // DataCallBack.
        HttpUtil.getInstance().postFormRequest(this,
                "https://app.example//webservice/account/account.ashx",
                param, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty body returns here with no message, so the page looks unchanged
                        // to the user.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        // A body that is not JSON makes the constructor throw JSONException, which
                        // requestSuccess declares and passes back to HttpUtil.
                        JSONObject obj = new JSONObject(result);
                        // -1 marks a missing status field, and any status other than 0, including
                        // -1, is ignored without feedback.
                        int status = -1;
                        if (obj.has("status")) {
                            status = obj.getInt("status");
                        }
                        if (status == 0) {
                            DialogUtil.getInstance().showZhuxiaoDialog(ZhuXiaoActivity.this,
                                    "温馨提示",
                                    "感谢使用，您的账号已注销成功！",
                                    "知道了", "", false, new IOnBtnClick() {
                                        @Override
                                        public void onClick(Object... objects) {
                                            if (objects != null && objects.length > 0) {
                                                int btnNum = (int) objects[0];
                                                // The second label is passed as an empty string.
                                                // Only index 0 runs the cleanup, so closing the
                                                // notice any other way leaves preferences and the
                                                // page as they were.
                                                if (btnNum == 0) {//确定
                                                    //清除微信登陆标记
                                                    SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this)
                                                            .setIsWxLogin(false);
                                                    SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this)
                                                            .clearData();
                                                    // The caller gets RESULT_OK with zhuxiao_status set
                                                    // to true.
                                                    Intent resultIntent = new Intent();
                                                    resultIntent.putExtra("zhuxiao_status", true);
                                                    // setResult must come before finish for the result
                                                    // to reach the caller.
                                                    setResult(RESULT_OK, resultIntent);
                                                    finish();
                                                }
                                            }
                                        }
                                    });
                        }
                    }

                    // A failed request shows a message, and the page stays as it was.
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        ToastUtils.showShortToast("请检查当前网络");
                    }
                });
    }
}
