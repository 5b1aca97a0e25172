/*
 * Tips page with three rule cards that always open and two cards that must be unlocked first; each
 * card opens its page in the app's WebView through ClickUtil. Every click goes through one
 * CustClickListener into onPageViewClick. For the locked cards it asks LockUtil for the lock
 * state, runs the unlock flow and, on success, stores the unlock in SharedPreferencesUtil under
 * the key that resumeLockStatus reads. resumeLockStatus redraws both locked cards on every
 * onPageVisible and right after each unlock.
 */
package com.lz.localgamesssd.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lz.localgamesssd.R;
import com.lz.localgamesssd.bean.ClickBean;
import com.lz.localgamesssd.bean.LockPointBean;
import com.lz.localgamesssd.interfac.CustClickListener;
import com.lz.localgamesssd.interfac.IUnlockSuccess;
import com.lz.localgamesssd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamesssd.utils.ClickUtil;
import com.lz.localgamesssd.utils.LockUtil;
import com.lz.localgamesssd.utils.ScreenUtils;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBaoDian extends BaseLazyFragment {

    private int mIntScreenWidth;

    /**
     * Set in initView and cleared on the first onPageVisible; nothing else here reads it.
     */
    private boolean mBooleanIsFirstVisible;//是否是第一次显示
    private FrameLayout mFrame10Rule, mFrame21Rule, mFrame45Rule, mFrameZzgsf, mFrameSzfjf;
    private LinearLayout mLinearZzgsfGoLearn, mLinearSzfjfGoLearn;
    private LinearLayout mLinearZzgsfLock, mLinearSzfjfLock;
    private ImageView mImageZzgsfLock, mImageSzfjfLock;

    @Override
    protected void onPageVisible() {

        // Each time the page becomes visible, a version check runs if the activity allows one.
        if (mActivity.isCanVercheck())
            mActivity.versionCheck();

        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible =false;
        }

        //恢复解锁状态
        resumeLockStatus();
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_baodian;
    }

    @Override
    protected void initView(View view) {
        // initView runs on every view creation, so a recreated view counts as first visible again.
        mBooleanIsFirstVisible = true;

        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);

        mFrame10Rule = view.findViewById(R.id.fl_10_rule);
        // mClickListener is a field initializer, so it already exists when initView runs from
        // onViewCreated.
        mFrame10Rule.setOnClickListener(mClickListener);
        mFrame21Rule = view.findViewById(R.id.fl_21_rule);
        mFrame21Rule.setOnClickListener(mClickListener);
        mFrame45Rule = view.findViewById(R.id.fl_45_rule);
        mFrame45Rule.setOnClickListener(mClickListener);
        mFrameZzgsf = view.findViewById(R.id.fl_zzgsf);
        mLinearZzgsfGoLearn = view.findViewById(R.id.ll_zzgsf_go_learn);
        mLinearZzgsfLock = view.findViewById(R.id.ll_zzgsf_lock);
        mImageZzgsfLock = view.findViewById(R.id.iv_zzgsf_lock);
        mFrameZzgsf.setOnClickListener(mClickListener);
        mFrameSzfjf = view.findViewById(R.id.fl_szfjf);
        mLinearSzfjfGoLearn = view.findViewById(R.id.ll_szfjf_go_learn);
        mLinearSzfjfLock = view.findViewById(R.id.ll_szfjf_lock);
        mImageSzfjfLock = view.findViewById(R.id.iv_szfjf_lock);
        mFrameSzfjf.setOnClickListener(mClickListener);

        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) view.findViewById(R.id.scrollview));
    }


    private void onPageViewClick(View v) {
        // A click that AntiShake.check flags is dropped before any page opens or any unlock
        // starts.
        if (mAntiShake.check(v)) return;
        int vId = v.getId();

        if (vId == R.id.fl_10_rule) {
            // Each rule card builds a ClickBean with method WebView and a JSON config holding a
            // single url field. A JSONException can come only from put and is just logged.
            try {
                ClickBean bean = new ClickBean();
                JSONObject msg = new JSONObject();
                bean.setMethod("WebView");
                msg.put("url", "https://app.puzzles.example//miniapp/sssd/page/解题技巧/10法则/index.html");
                bean.setConfig(msg.toString());
                ClickUtil.click(mActivity, bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (vId == R.id.fl_21_rule) {
            try {
                ClickBean bean = new ClickBean();
                JSONObject msg = new JSONObject();
                bean.setMethod("WebView");
                msg.put("url", "https://app.puzzles.example//miniapp/sssd/page/解题技巧/21法则/index.html");
                bean.setConfig(msg.toString());
                ClickUtil.click(mActivity, bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (vId == R.id.fl_45_rule) {
            try {
                ClickBean bean = new ClickBean();
                JSONObject msg = new JSONObject();
                bean.setMethod("WebView");
                msg.put("url", "https://app.puzzles.example//miniapp/sssd/page/解题技巧/45法则/index.html");
                bean.setConfig(msg.toString());
                ClickUtil.click(mActivity, bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (vId == R.id.fl_zzgsf) {
            // The lock state is read before the unlock flow starts. The same key is written on
            // success and read by resumeLockStatus, so all three must match.
            LockPointBean lockPointBean = LockUtil.checkUnLockStatus("help_zzgs");

            // Opening the page is wrapped in a Runnable so it can run right away or later, after a
            // VIP purchase.
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        ClickBean bean = new ClickBean();
                        JSONObject msg = new JSONObject();
                        bean.setMethod("WebView");
                        msg.put("url", "https://app.puzzles.example//miniapp/sssd/page/解题技巧/最值估算法/index.html");
                        bean.setConfig(msg.toString());
                        ClickUtil.click(mActivity, bean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            LockUtil.unLockScene(mActivity, lockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int unLockType) {
                    //0、2：直接解锁；1：购买会员后解锁
                    if (unLockType == 0 || unLockType == 2) {
                        // The unlock is stored and the cards are redrawn before the page opens, so
                        // the card already shows as open on return. Any other unLockType does
                        // nothing.
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("help_zzgs", true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (unLockType == 1) {
                        // The same three steps are parked on the activity to run after the
                        // purchase; nothing is stored or opened now.
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("help_zzgs", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
        } else if (vId == R.id.fl_szfjf) {
            // Same flow as the card above, keyed by help_szfj.
            LockPointBean lockPointBean = LockUtil.checkUnLockStatus("help_szfj");

            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        ClickBean bean = new ClickBean();
                        JSONObject msg = new JSONObject();
                        bean.setMethod("WebView");
                        msg.put("url", "https://app.puzzles.example//miniapp/sssd/page/解题技巧/数组分解法/index.html");
                        bean.setConfig(msg.toString());
                        ClickUtil.click(mActivity, bean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            LockUtil.unLockScene(mActivity, lockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int unLockType) {
                    if (unLockType == 0 || unLockType == 2) {
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("help_szfj", true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (unLockType == 1) {
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("help_szfj", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Unlocked shows the go-learn row and hides the lock row; locked does the reverse and picks
     * the icon, vip_y when locktype is "2" and ksp_y for any other value, including null.
     */
    private void resumeLockStatus() {
        LockPointBean zzgsLockPointBean = LockUtil.checkUnLockStatus("help_zzgs");
        if (zzgsLockPointBean.isUnlock()) {
            mLinearZzgsfGoLearn.setVisibility(View.VISIBLE);
            mLinearZzgsfLock.setVisibility(View.GONE);
        } else {
            mLinearZzgsfGoLearn.setVisibility(View.GONE);
            mLinearZzgsfLock.setVisibility(View.VISIBLE);
            if ("2".equals(zzgsLockPointBean.getLocktype())) {
                mImageZzgsfLock.setImageResource(R.mipmap.vip_y);
            } else {
                mImageZzgsfLock.setImageResource(R.mipmap.ksp_y);
            }
        }

        LockPointBean szfjLockPointBean = LockUtil.checkUnLockStatus("help_szfj");
        if (szfjLockPointBean.isUnlock()) {
            mLinearSzfjfGoLearn.setVisibility(View.VISIBLE);
            mLinearSzfjfLock.setVisibility(View.GONE);
        } else {
            mLinearSzfjfGoLearn.setVisibility(View.GONE);
            mLinearSzfjfLock.setVisibility(View.VISIBLE);
            if ("2".equals(szfjLockPointBean.getLocktype())) {
                mImageSzfjfLock.setImageResource(R.mipmap.vip_y);
            } else {
                mImageSzfjfLock.setImageResource(R.mipmap.ksp_y);
            }
        }
    }


    /**
     * Shared by all five cards; onPageViewClick tells them apart by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
}
