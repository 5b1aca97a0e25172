/*
 * Shows today's challenge. Each time the page becomes visible it posts queryMrtzToday, keeps the
 * parsed MrtzTodayBean and the formatted best time in fields, and updates the start button and
 * best-time text. The start button turns the stored bean into a JingDianShuDuLevelBean and opens
 * SssdActivity in mrtz mode. The rank icon opens RankActivity with the formatted best time. Both
 * stored values are cleared at the start of every refresh, so taps made before a response arrives
 * do nothing.
 */
package com.lz.localgamesssd.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamesssd.R;
import com.lz.localgamesssd.activity.RankActivity;
import com.lz.localgamesssd.activity.SssdActivity;
import com.lz.localgamesssd.bean.JingDianShuDuLevelBean;
import com.lz.localgamesssd.bean.LevelDataBean;
import com.lz.localgamesssd.bean.MrtzTodayBean;
import com.lz.localgamesssd.interfac.CustClickListener;
import com.lz.localgamesssd.utils.HTTPUtils.HttpUtil;
import com.lz.localgamesssd.utils.RequestFailStausUtil;
import com.lz.localgamesssd.utils.ScreenUtils;
import com.lz.localgamesssd.utils.Time2StringUtil;
import com.lz.localgamesssd.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

public class FragmentMrtz extends BaseLazyFragment {

    /**
     * mBooleanIsGettingMrtzTodayData is true while a request is pending, and blocks a second
     * request from starting.
     */
    private boolean mBooleanIsFirstVisible, mBooleanIsGettingMrtzTodayData;
    private int mIntScreenWidth;
    private TextView mTextStartTz, mTextTomorrowDes, mTextAllBest;
    /**
     * An empty string means no formatted best time is available, and the rank click checks for
     * that.
     */
    private String mStringAllBest = "";
    /**
     * Null until a response with a body is parsed. The start button needs it to be non-null.
     */
    private MrtzTodayBean mMrtzTodayBean;
    private CustClickListener mClickListener = new CustClickListener() {

        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onPageVisible() {
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
        }
        getMrtzTodayData();
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_mrtz;
    }

    @Override
    protected void initView(View rootView) {
        mBooleanIsFirstVisible = true;
        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);

        mTextStartTz = rootView.findViewById(R.id.tv_start_tz);
        mTextStartTz.setOnClickListener(mClickListener);
        mTextTomorrowDes = rootView.findViewById(R.id.tv_tomorrow_des);
        mTextAllBest = rootView.findViewById(R.id.tv_all_best);
        ImageView mImageRank = rootView.findViewById(R.id.iv_rank);
        mImageRank.setOnClickListener(mClickListener);
        FrameLayout mFrameRank = rootView.findViewById(R.id.fl_mrtz);
        mFrameRank.setOnClickListener(mClickListener);

        ScrollView mScrollView = rootView.findViewById(R.id.scrollview);
        // Adds overscroll bounce to the page's ScrollView.
        OverScrollDecoratorHelper.setUpOverScroll(mScrollView);
    }

    private void getMrtzTodayData() {
        // Both fields are reset before the pending-request check, so even a skipped refresh clears
        // them.
        mStringAllBest = "";
        mMrtzTodayBean = null;
        if (mBooleanIsGettingMrtzTodayData) {
            return;
        }
        mBooleanIsGettingMrtzTodayData = true;
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("action", "queryMrtzToday");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://api.example//miniapp/sssd/sssd.ashx", dataMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                // A failure only releases the pending flag. The views keep their earlier text.
                mBooleanIsGettingMrtzTodayData = false;
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                // The flag is released before parsing, so a later visit can still refresh even if
                // parsing throws.
                mBooleanIsGettingMrtzTodayData = false;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                mMrtzTodayBean = mGson.fromJson(result, MrtzTodayBean.class);
                if (mMrtzTodayBean.getStatus() == 0) {
                    mTextStartTz.setVisibility(View.VISIBLE);
                    // tz_success equal to "1" shows the completed text and colour plus the
                    // tomorrow note. Any other value shows the start text and hides the note.
                    if ("1".equals(mMrtzTodayBean.getTz_success())) {
                        mTextStartTz.setText("挑战成功");
                        mTextStartTz.setTextColor(Color.parseColor("#ffd386"));
                        mTextTomorrowDes.setVisibility(View.VISIBLE);
                    } else {
                        mTextStartTz.setText("开始挑战");
                        mTextStartTz.setTextColor(Color.parseColor("#e6fffe"));
                        mTextTomorrowDes.setVisibility(View.GONE);
                    }
                    // best_time is a count of seconds sent as a string. Example: "75" is parsed to
                    // 75 and formatted by second2TimeSecond. A value like "abc" fails to parse and
                    // is shown raw, and mStringAllBest stays empty, so the rank tap does nothing.
                    String mAllBestTimeSecond = mMrtzTodayBean.getBest_time();
                    if (!TextUtils.isEmpty(mAllBestTimeSecond)) {
                        try {
                            Long mAllBestSeconds = Long.parseLong(mAllBestTimeSecond);
                            mStringAllBest = Time2StringUtil.second2TimeSecond(mAllBestSeconds);
                            mTextAllBest.setText(mStringAllBest);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mTextAllBest.setText(mAllBestTimeSecond);
                        }
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }
        });
    }

    private void onPageViewClick(View v) {
        // A click is dropped when mAntiShake.check returns true, so rapid repeated taps do not
        // trigger an action twice.
        if (mAntiShake.check(v)) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.tv_start_tz) {
            // No bean yet, or today's challenge already completed, means no game is started; the
            // second case shows a toast.
            if (mMrtzTodayBean == null) {
                return;
            }
            if ("1".equals(mMrtzTodayBean.getTz_success())) {
                ToastUtils.showShortToast(mActivity, "请明日再来");
                return;
            }
            LevelDataBean mLevelDataBean = mMrtzTodayBean.getLevelData();
            if (mLevelDataBean == null) {
                ToastUtils.showShortToast(mActivity, "关卡查询异常");
                return;
            }
            // The level bean carries the level data and the allowed error count. lv is parsed into
            // it only when non-empty, and is also passed as its raw string in the "level" extra.
            int mMaxError = mMrtzTodayBean.getMaxWrongTimes();
            String mLevel = mMrtzTodayBean.getLv();
            JingDianShuDuLevelBean mJingDianShuDuLevelBean = new JingDianShuDuLevelBean();
            mJingDianShuDuLevelBean.setLevelData(mLevelDataBean);
            mJingDianShuDuLevelBean.setMaxWrongTimes(mMaxError);
            if (!TextUtils.isEmpty(mLevel)) {
                mJingDianShuDuLevelBean.setLevel(Integer.parseInt(mLevel));
            }

            Intent mIntent = new Intent(mActivity, SssdActivity.class);
            mIntent.putExtra("mtype", "mrtz");
            mIntent.putExtra("level", mLevel);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("mrtz_level_bean", mJingDianShuDuLevelBean);
            mIntent.putExtras(mBundle);
            mActivity.startActivity(mIntent);
        } else if (viewId == R.id.iv_rank || viewId == R.id.fl_mrtz) {
            // Opens the ranking only after a best time has been formatted, and passes that text as
            // all_best.
            if (TextUtils.isEmpty(mStringAllBest)) {
                return;
            }
            Intent mIntent = new Intent(mActivity, RankActivity.class);
            mIntent.putExtra("all_best", mStringAllBest);
            startActivity(mIntent);
        }
    }

}
