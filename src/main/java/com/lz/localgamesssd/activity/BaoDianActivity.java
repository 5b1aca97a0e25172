/*
 * Lists solving-technique lessons, two of which are gated by LockUtil. onResume re-reads the lock
 * state of "help_zzgs" and "help_szfj" and switches each card between its go-learn row and its
 * lock row. Tapping a gated card builds a Runnable that opens the lesson page in a WebView, then
 * asks LockUtil.unLockScene to unlock it. Depending on the code passed to IUnlockSuccess, the
 * unlock is recorded and the page opens at once, or the work is held in mRunnableAfterBuyVip until
 * onActivityResult reports a successful payment.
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
import com.lz.localgamesssd.bean.ClickBean;
import com.lz.localgamesssd.bean.LockPointBean;
import com.lz.localgamesssd.interfac.CustClickListener;
import com.lz.localgamesssd.interfac.IUnlockSuccess;
import com.lz.localgamesssd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamesssd.utils.ClickUtil;
import com.lz.localgamesssd.utils.LockUtil;
import com.lz.localgamesssd.utils.StatusBarUtil.StatusBarUtils;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解题技巧
 */

public class BaoDianActivity extends BaseActivity {

    /**
     * Each card has four views: the tappable frame, the go-learn row shown when unlocked, the lock
     * row shown otherwise, and the icon inside the lock row.
     */
    private FrameLayout mFrame10Rule;
    private LinearLayout mLinear10RuleGoLearn;
    private LinearLayout mLinear10RuleLock;
    private ImageView mImage10RuleLock;

    private FrameLayout mFrame21Rule;
    private LinearLayout mLinear21RuleGoLearn;
    private LinearLayout mLinear21RuleLock;
    private ImageView mImage21RuleLock;

    private FrameLayout mFrame45Rule;
    private LinearLayout mLinear45RuleGoLearn;
    private LinearLayout mLinear45RuleLock;
    private ImageView mImage45RuleLock;

    private FrameLayout mFrameZzgsf;
    private LinearLayout mLinearZzgsfGoLearn;
    private LinearLayout mLinearZzgsfLock;
    private ImageView mImageZzgsfLock;

    private FrameLayout mFrameSzfjf;
    private LinearLayout mLinearSzfjfGoLearn;
    private LinearLayout mLinearSzfjfLock;
    private ImageView mImageSzfjfLock;


    /**
     * Pending action kept while an unlock waits on a purchase; only the latest one is held, and
     * onActivityResult runs it at most once.
     */
    private Runnable mRunnableAfterBuyVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baodian);

        initView();
    }

    /**
     * As a field initializer it is already assigned when onCreate calls initView, so the listeners
     * set there are not null.
     */
    private CustClickListener mClickListener=new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private void initView() {
        StatusBarUtils.setStatusBarBg(this,getResources().getDrawable(R.color.color_about_us));
        StatusBarUtils.setStatusBarFontColor(this,true);

        ImageView imageBack=findViewById(R.id.iv_back);
        imageBack.setOnClickListener(mClickListener);

        //10以内
        mFrame10Rule=findViewById(R.id.fl_10_rule);
        mLinear10RuleGoLearn=findViewById(R.id.ll_10rule_go_learn);
        mLinear10RuleLock=findViewById(R.id.ll_10rule_lock);
        mImage10RuleLock=findViewById(R.id.iv_10rule_lock);
        mFrame10Rule.setOnClickListener(mClickListener);

        //21点
        mFrame21Rule=findViewById(R.id.fl_21_rule);
        mLinear21RuleGoLearn=findViewById(R.id.ll_21rule_go_learn);
        mLinear21RuleLock=findViewById(R.id.ll_21rule_lock);
        mImage21RuleLock=findViewById(R.id.iv_21rule_lock);
        mFrame21Rule.setOnClickListener(mClickListener);

        //45点
        mFrame45Rule=findViewById(R.id.fl_45_rule);
        mLinear45RuleGoLearn=findViewById(R.id.ll_45rule_go_learn);
        mLinear45RuleLock=findViewById(R.id.ll_45rule_lock);
        mImage45RuleLock=findViewById(R.id.iv_45rule_lock);
        mFrame45Rule.setOnClickListener(mClickListener);

        //最值估算法
        mFrameZzgsf=findViewById(R.id.fl_zzgsf);
        mLinearZzgsfGoLearn=findViewById(R.id.ll_zzgsf_go_learn);
        mLinearZzgsfLock=findViewById(R.id.ll_zzgsf_lock);
        mImageZzgsfLock=findViewById(R.id.iv_zzgsf_lock);
        mFrameZzgsf.setOnClickListener(mClickListener);

        //数组分解法
        mFrameSzfjf=findViewById(R.id.fl_szfjf);
        mLinearSzfjfGoLearn=findViewById(R.id.ll_szfjf_go_learn);
        mLinearSzfjfLock=findViewById(R.id.ll_szfjf_lock);
        mImageSzfjfLock=findViewById(R.id.iv_szfjf_lock);
        mFrameSzfjf.setOnClickListener(mClickListener);

        ScrollView scrollview=findViewById(R.id.scrollview);
        // Adds an over-scroll bounce effect to the scroll view.
        OverScrollDecoratorHelper.setUpOverScroll(scrollview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this page, so an unlock made elsewhere shows up on the cards.
        resumeLockStatus();
    }

    private void resumeLockStatus(){
        LockPointBean zzgsBean=LockUtil.checkUnLockStatus("help_zzgs");
        // When unlocked, only the go-learn row shows. When locked, the lock row shows with an icon
        // chosen by lock type: "2" gives vip_y and any other value gives ksp_y.
        if(zzgsBean.isUnlock()){
            mLinearZzgsfGoLearn.setVisibility(View.VISIBLE);
            mLinearZzgsfLock.setVisibility(View.GONE);
        }else{
            mLinearZzgsfGoLearn.setVisibility(View.GONE);
            mLinearZzgsfLock.setVisibility(View.VISIBLE);
            if("2".equals(zzgsBean.getLocktype()))//vip
                mImageZzgsfLock.setImageResource(R.mipmap.vip_y);
            else
                mImageZzgsfLock.setImageResource(R.mipmap.ksp_y);
        }

        // Same rules as the card above, for the "help_szfj" point.
        LockPointBean szfjBean=LockUtil.checkUnLockStatus("help_szfj");
        if(szfjBean.isUnlock()){
            mLinearSzfjfGoLearn.setVisibility(View.VISIBLE);
            mLinearSzfjfLock.setVisibility(View.GONE);
        }else{
            mLinearSzfjfGoLearn.setVisibility(View.GONE);
            mLinearSzfjfLock.setVisibility(View.VISIBLE);
            if("2".equals(szfjBean.getLocktype()))
                mImageSzfjfLock.setImageResource(R.mipmap.vip_y);
            else
                mImageSzfjfLock.setImageResource(R.mipmap.ksp_y);
        }
    }

    private void onPageViewClick(View v){
        if(mAntiShake.check(v))
            return;

        if(v.getId() == R.id.iv_back){
            finish();
            return;
        }
        //10以内加减
        if(v.getId() == R.id.fl_10_rule){
            return;
        }

        //21点规律
        if(v.getId() == R.id.fl_21_rule){

            return;
        }

        //45点规律
        if(v.getId() == R.id.fl_45_rule){

            return;
        }

        //最值估算法
        if(v.getId() == R.id.fl_zzgsf){
            // The lock state is read fresh on each tap rather than taken from the last onResume.
            LockPointBean zzgsBean=LockUtil.checkUnLockStatus("help_zzgs");
            // Runs once the lesson is unlocked: it opens the lesson page through ClickUtil with
            // method "WebView" and a JSON config holding the URL. A JSONException is only printed.
            Runnable unlockRun=new Runnable() {
                @Override
                public void run() {
                    try{
                        ClickBean webViewBean=new ClickBean();
                        JSONObject jsonObjectParams=new JSONObject();
                        webViewBean.setMethod("WebView");
                        jsonObjectParams.put("url", "https://app.gameapp.example//miniapp/sssd/page/解题技巧/最值估算法/index.html");
                        webViewBean.setConfig(jsonObjectParams.toString());
                        ClickUtil.click(BaoDianActivity.this,webViewBean);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            };
            LockUtil.unLockScene(this, zzgsBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int initial) {
                    // Codes 0 and 2 unlock now: the point is stored as unlocked in preferences,
                    // the cards are refreshed and the lesson opens. Code 1 only saves the same
                    // steps for later, and any other code does nothing.
                    if(initial == 0 || initial == 2){
                        SharedPreferencesUtil.getInstance(BaoDianActivity.this).setUnLock("help_zzgs",true);
                        resumeLockStatus();
                        unlockRun.run();
                    }else if(initial == 1){
                        // Replaces any earlier pending action, so if both cards wait on a
                        // purchase, only the card tapped last is unlocked and opened.
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferencesUtil.getInstance(BaoDianActivity.this).setUnLock("help_zzgs",true);
                                resumeLockStatus();
                                unlockRun.run();
                            }
                        });
                    }
                }
            });
            return;
        }

        //数组分解法
        if(v.getId() == R.id.fl_szfjf){
            // Same flow as the card above, with the "help_szfj" key and its own lesson page.
            LockPointBean szfjBean=LockUtil.checkUnLockStatus("help_szfj");
            Runnable unlockRun=new Runnable() {
                @Override
                public void run() {
                    try{
                        ClickBean webViewBean=new ClickBean();
                        JSONObject jsonObjectParams=new JSONObject();
                        webViewBean.setMethod("WebView");
                        jsonObjectParams.put("url","https://app.gameapp.example//miniapp/sssd/page/解题技巧/数组分解法/index.html");
                        webViewBean.setConfig(jsonObjectParams.toString());
                        ClickUtil.click(BaoDianActivity.this,webViewBean);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            };
            LockUtil.unLockScene(this, szfjBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int initial) {
                    if(initial == 0 || initial == 2){
                        SharedPreferencesUtil.getInstance(BaoDianActivity.this).setUnLock("help_szfj",true);
                        resumeLockStatus();
                        unlockRun.run();
                    }else if(initial == 1){
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferencesUtil.getInstance(BaoDianActivity.this).setUnLock("help_szfj",true);
                                resumeLockStatus();
                                unlockRun.run();
                            }
                        });
                    }
                }
            });
            return;
        }
    }

    /**
     * Stores the action to run after a purchase; passing null cancels the pending one.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data==null)
            return;
        // Only request code 1 with RESULT_OK and a true "paysuccess" extra runs the pending
        // action, which is then cleared so it cannot run twice. Any other result leaves it in
        // place.
        if(1 == requestCode && RESULT_OK == resultCode && data.getBooleanExtra("paysuccess",false)){
            if(mRunnableAfterBuyVip != null){
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip=null;
                return;
            }
            return;
        }
    }
}
