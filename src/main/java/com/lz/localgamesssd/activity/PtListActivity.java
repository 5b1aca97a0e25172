/*
 * Shows four scenes, pt1 to pt4, each as a tappable card that displays either a "go learn" row or
 * a lock row with an icon. Each time the screen resumes, resumeLockStatus asks LockUtil for every
 * scene's state and toggles the rows. A tap checks the state again and hands it to
 * LockUtil.unLockScene, whose callback either saves the unlock and opens SelectLevelActivity right
 * away, or parks that work in mRunnableAfterBuyVip. onActivityResult runs the parked work once,
 * and only when a successful payment comes back. Any click first passes the inherited mAntiShake
 * check.
 */
package com.lz.localgamesssd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lz.localgamesssd.R;
import com.lz.localgamesssd.bean.LockPointBean;
import com.lz.localgamesssd.interfac.CustClickListener;
import com.lz.localgamesssd.interfac.IUnlockSuccess;
import com.lz.localgamesssd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamesssd.utils.LockUtil;
import com.lz.localgamesssd.utils.StatusBarUtil.StatusBarUtils;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class PtListActivity extends BaseActivity {

    /**
     * One set of views per scene: the frame is the tap target, the GoLearn row is shown while the
     * scene is unlocked, and the Lock row with its icon is shown while it is locked; exactly one
     * of the two rows is visible after resumeLockStatus.
     */
    private FrameLayout mFramePt1, mFramePt2, mFramePt3, mFramePt4;
    private LinearLayout mLinearPt1GoLearn, mLinearPt1Lock, mLinearPt2GoLearn, mLinearPt2Lock,
            mLinearPt3GoLearn, mLinearPt3Lock, mLinearPt4GoLearn, mLinearPt4Lock;
    private ImageView mImagePt1Lock, mImagePt2Lock, mImagePt3Lock, mImagePt4Lock;

    /**
     * The single pending action to run after a payment result; each click that gets unlock status
     * 1 replaces it, so only the most recently tapped scene is opened after paying.
     */
    private Runnable mRunnableAfterBuyVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_list);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_about_us));
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        mFramePt1 = findViewById(R.id.fl_pt1);
        mLinearPt1GoLearn = findViewById(R.id.ll_pt1_go_learn);
        mLinearPt1Lock = findViewById(R.id.ll_pt1_lock);
        mImagePt1Lock = findViewById(R.id.iv_pt1_lock);
        mFramePt1.setOnClickListener(mClickListener);

        mFramePt2 = findViewById(R.id.fl_pt2);
        mLinearPt2GoLearn = findViewById(R.id.ll_pt2_go_learn);
        mLinearPt2Lock = findViewById(R.id.ll_pt2_lock);
        mImagePt2Lock = findViewById(R.id.iv_pt2_lock);
        mFramePt2.setOnClickListener(mClickListener);

        mFramePt3 = findViewById(R.id.fl_pt3);
        mLinearPt3GoLearn = findViewById(R.id.ll_pt3_go_learn);
        mLinearPt3Lock = findViewById(R.id.ll_pt3_lock);
        mImagePt3Lock = findViewById(R.id.iv_pt3_lock);
        mFramePt3.setOnClickListener(mClickListener);

        mFramePt4 = findViewById(R.id.fl_pt4);
        mLinearPt4GoLearn = findViewById(R.id.ll_pt4_go_learn);
        mLinearPt4Lock = findViewById(R.id.ll_pt4_lock);
        mImagePt4Lock = findViewById(R.id.iv_pt4_lock);
        mFramePt4.setOnClickListener(mClickListener);

        //避免空白地方，增加弹性效果
        ScrollView scrollView = findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
    }

    //使用伪click事件，防抖
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    @Override
    protected void onResume() {
        // Refreshing here rather than only in onCreate means the rows are rebuilt on first show
        // and on every return from another screen, including after an unlock made through
        // SelectLevelActivity or a purchase.
        super.onResume();
        //恢复关卡锁定状态
        resumeLockStatus();
    }

    private void resumeLockStatus() {
        // For each scene key, an unlocked bean shows the learn row and hides the lock row; a
        // locked bean does the reverse and picks the lock icon from its lock type. The four blocks
        // differ only in key and views, so a new scene needs its own block here and in
        // onPageViewClick.
        LockPointBean pt1LockBean = LockUtil.checkUnLockStatus("pt1");
        if (pt1LockBean.isUnlock()) {
            mLinearPt1GoLearn.setVisibility(View.VISIBLE);
            mLinearPt1Lock.setVisibility(View.GONE);
        } else {
            mLinearPt1GoLearn.setVisibility(View.GONE);
            mLinearPt1Lock.setVisibility(View.VISIBLE);
            // Only the exact string "2" selects vip_y; a null, empty or any other lock type falls
            // through to ksp_y, because "2".equals(null) is false.
            if ("2".equals(pt1LockBean.getLocktype())) {
                mImagePt1Lock.setImageResource(R.mipmap.vip_y);
            } else {
                mImagePt1Lock.setImageResource(R.mipmap.ksp_y);
            }
        }
        LockPointBean pt2LockBean = LockUtil.checkUnLockStatus("pt2");
        if (pt2LockBean.isUnlock()) {
            mLinearPt2GoLearn.setVisibility(View.VISIBLE);
            mLinearPt2Lock.setVisibility(View.GONE);
        } else {
            mLinearPt2GoLearn.setVisibility(View.GONE);
            mLinearPt2Lock.setVisibility(View.VISIBLE);
            if ("2".equals(pt2LockBean.getLocktype())) {
                mImagePt2Lock.setImageResource(R.mipmap.vip_y);
            } else {
                mImagePt2Lock.setImageResource(R.mipmap.ksp_y);
            }
        }

        LockPointBean pt3LockBean = LockUtil.checkUnLockStatus("pt3");
        if (pt3LockBean.isUnlock()) {
            mLinearPt3GoLearn.setVisibility(View.VISIBLE);
            mLinearPt3Lock.setVisibility(View.GONE);
        } else {
            mLinearPt3GoLearn.setVisibility(View.GONE);
            mLinearPt3Lock.setVisibility(View.VISIBLE);
            if ("2".equals(pt3LockBean.getLocktype())) {
                mImagePt3Lock.setImageResource(R.mipmap.vip_y);
            } else {
                mImagePt3Lock.setImageResource(R.mipmap.ksp_y);
            }
        }

        LockPointBean pt4LockBean = LockUtil.checkUnLockStatus("pt4");
        if (pt4LockBean.isUnlock()) {
            mLinearPt4GoLearn.setVisibility(View.VISIBLE);
            mLinearPt4Lock.setVisibility(View.GONE);
        } else {
            mLinearPt4GoLearn.setVisibility(View.GONE);
            mLinearPt4Lock.setVisibility(View.VISIBLE);
            if ("2".equals(pt4LockBean.getLocktype())) {
                mImagePt4Lock.setImageResource(R.mipmap.vip_y);
            } else {
                mImagePt4Lock.setImageResource(R.mipmap.ksp_y);
            }
        }
    }

    private void onPageViewClick(View view) {
        // When the inherited anti-shake check reports this view, the click is dropped, so a rapid
        // double tap cannot start two unlock flows or two activities.
        if (mAntiShake.check(view)) return;
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.fl_pt1) {
            // The lock state is read again at tap time, not taken from the last refresh, so the
            // decision uses whatever LockUtil reports now.
            LockPointBean lockPointBean = LockUtil.checkUnLockStatus("pt1");
            // Built before unlocking so that both the immediate and the deferred path open the
            // level screen with the same extras: game_scene "pt1" and tili_scene "tl_pt1".
            final Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(PtListActivity.this, SelectLevelActivity.class);
                    intent.putExtra("game_scene", "pt1");
                    intent.putExtra("tili_scene", "tl_pt1");
                    startActivity(intent);
                }
            };

            // The callback decides by status: 0 or 2 unlock and enter now, 1 defers the same steps
            // until a payment result, and any other value does nothing. The steps always run in
            // this order: save the unlock flag, refresh the rows, then start the next screen.
            LockUtil.unLockScene(this, lockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int unLockStatus) {
                    if (unLockStatus == 0 || unLockStatus == 2) {
                        SharedPreferencesUtil.getInstance(PtListActivity.this).setUnLock("pt1", true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (unLockStatus == 1) {
                        // Nothing is saved yet on this path; the unlock flag for "pt1" is only
                        // written if onActivityResult later sees a successful payment and runs
                        // this runnable.
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferencesUtil.getInstance(PtListActivity.this).setUnLock("pt1", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
            return;
        } else if (id == R.id.fl_pt2) {
            // Same flow as pt1, using key "pt2" and extras "pt2" / "tl_pt2".
            LockPointBean lockPointBean = LockUtil.checkUnLockStatus("pt2");
            final Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(PtListActivity.this, SelectLevelActivity.class);
                    intent.putExtra("game_scene", "pt2");
                    intent.putExtra("tili_scene", "tl_pt2");
                    startActivity(intent);
                }
            };

            LockUtil.unLockScene(this, lockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int unLockStatus) {
                    if (unLockStatus == 0 || unLockStatus == 2) {
                        SharedPreferencesUtil.getInstance(PtListActivity.this).setUnLock("pt2", true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (unLockStatus == 1) {
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferencesUtil.getInstance(PtListActivity.this).setUnLock("pt2", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
            return;
        } else if (id == R.id.fl_pt3) {
            // Same flow as pt1, using key "pt3" and extras "pt3" / "tl_pt3".
            LockPointBean lockPointBean = LockUtil.checkUnLockStatus("pt3");
            final Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(PtListActivity.this, SelectLevelActivity.class);
                    intent.putExtra("game_scene", "pt3");
                    intent.putExtra("tili_scene", "tl_pt3");
                    startActivity(intent);
                }
            };

            LockUtil.unLockScene(this, lockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int unLockStatus) {
                    if (unLockStatus == 0 || unLockStatus == 2) {
                        SharedPreferencesUtil.getInstance(PtListActivity.this).setUnLock("pt3", true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (unLockStatus == 1) {
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferencesUtil.getInstance(PtListActivity.this).setUnLock("pt3", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
            return;
        } else if (id == R.id.fl_pt4) {
            // Same flow as pt1, using key "pt4" and extras "pt4" / "tl_pt4"; a tap on any other
            // view id, apart from back, is ignored.
            LockPointBean lockPointBean = LockUtil.checkUnLockStatus("pt4");
            final Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(PtListActivity.this, SelectLevelActivity.class);
                    intent.putExtra("game_scene", "pt4");
                    intent.putExtra("tili_scene", "tl_pt4");
                    startActivity(intent);
                }
            };

            LockUtil.unLockScene(this, lockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int unLockStatus) {
                    if (unLockStatus == 0 || unLockStatus == 2) {
                        SharedPreferencesUtil.getInstance(PtListActivity.this).setUnLock("pt4", true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (unLockStatus == 1) {
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferencesUtil.getInstance(PtListActivity.this).setUnLock("pt4", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
            return;
        }
    }

    /**
     * Plain overwrite with no queue: a second status-1 tap before any payment result discards the
     * first scene's pending action.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent carries no payment flag, so it is ignored and any pending action
        // stays parked for a later result.
        if (data == null) return;
        // All three must hold: request code 1, RESULT_OK, and a "paysuccess" extra of true;
        // otherwise, for example on a cancelled result, the pending action is kept.
        if (1 == requestCode && RESULT_OK == resultCode) {
            if (data.getBooleanExtra("paysuccess", false)) {
                //成功收费
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    // Cleared right after running, so a repeated or later result cannot unlock or
                    // open the scene a second time.
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
