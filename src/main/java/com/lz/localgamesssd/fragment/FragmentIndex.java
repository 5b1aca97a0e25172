/*
 * Runs the home page. initView routes every tappable view to one listener, and each onPageVisible
 * may start a version check, refreshes VIP and profile data for a logged-in user, and redraws the
 * lock icons. Clicks go through onPageViewClick, which drops repeat taps and then switches tabs,
 * starts an activity, opens a rule web page through ClickUtil, or runs the unlock flow. The sg, lg
 * and cjss tiles share that flow: LockUtil.unLockScene reports a status, and the callback stores
 * the unlock, calls resumeLockStatus and opens SelectLevelActivity. resumeLockStatus reads the
 * lock icon fields, so initView must bind them before any visible pass.
 */
package com.lz.localgamesssd.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.lz.localgamesssd.R;
import com.lz.localgamesssd.activity.IndexActivity;
import com.lz.localgamesssd.activity.PtListActivity;
import com.lz.localgamesssd.activity.SelectLevelActivity;
import com.lz.localgamesssd.bean.ClickBean;
import com.lz.localgamesssd.bean.LockPointBean;
import com.lz.localgamesssd.bean.UserInfoBean;
import com.lz.localgamesssd.bean.VipInfoBean;
import com.lz.localgamesssd.interfac.CustClickListener;
import com.lz.localgamesssd.interfac.IUnlockSuccess;
import com.lz.localgamesssd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamesssd.utils.ClickUtil;
import com.lz.localgamesssd.utils.GlideUtils.GlideUtil;
import com.lz.localgamesssd.utils.HTTPUtils.HttpUtil;
import com.lz.localgamesssd.utils.LockUtil;
import com.lz.localgamesssd.utils.PageUtils;
import com.lz.localgamesssd.utils.RequestFailStausUtil;
import com.lz.localgamesssd.utils.ScreenUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentIndex extends BaseLazyFragment {
    //第一次进来
    private boolean mBooleanIsFirstVisible;
    //用户头像
    private ImageView mImageHead;
    private int mIntScreenWidth;
    //关卡解锁图标
    private ImageView mImageLockIconSg;
    /**
     * resumeLockStatus sets these three icons: each is hidden while its scene is unlocked and
     * shows a vip_y or ksp_y image while it is locked.
     */
    private ImageView mImageLockIconLg;
    private ImageView mImagemLockIconCjss;

    @Override
    protected void onPageVisible() {
        // The activity decides whether a version check is due; this page only triggers it.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
        }

        // Logged-out users get the default avatar on each visible pass, so an avatar loaded
        // earlier does not stay on screen.
        if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
            getUserVipData();
            getUserData();
        } else {
            //未登录显示默认头像
            mImageHead.setImageResource(R.mipmap.mrtx);
        }
        // Lock state is read again on each visible pass, so the icons match what LockUtil reports
        // now, whatever path changed it.
        resumeLockStatus();
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_index;
    }

    @Override
    protected void initView(View rootView) {
        mBooleanIsFirstVisible = true;
        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);
        FrameLayout layoutUserHead = rootView.findViewById(R.id.fl_user_head);
        // Every tappable view shares mClickListener, and onPageViewClick tells them apart by id; a
        // new tile needs both a listener here and a branch there.
        layoutUserHead.setOnClickListener(mClickListener);
        mImageHead = rootView.findViewById(R.id.iv_user_head);
        FrameLayout layoutGoBaodian = rootView.findViewById(R.id.fl_go_baodian);
        ImageView imageGoBaodian = rootView.findViewById(R.id.iv_go_baodian);
        imageGoBaodian.setOnClickListener(mClickListener);
        // Both the image and its frame are registered, and onPageViewClick treats the two ids the
        // same.
        layoutGoBaodian.setOnClickListener(mClickListener);
        FrameLayout layoutBaodianRule10 = rootView.findViewById(R.id.fl_baodian_rule10);
        FrameLayout layoutBaodianRule21 = rootView.findViewById(R.id.fl_baodian_rule21);
        FrameLayout layoutBaodianRule45 = rootView.findViewById(R.id.fl_baodian_rule45);
        layoutBaodianRule10.setOnClickListener(mClickListener);
        layoutBaodianRule21.setOnClickListener(mClickListener);
        layoutBaodianRule45.setOnClickListener(mClickListener);
        FrameLayout layoutSg = rootView.findViewById(R.id.fl_sg);
        mImageLockIconSg = rootView.findViewById(R.id.iv_lock_icon_sg);
        layoutSg.setOnClickListener(mClickListener);
        FrameLayout layoutLg = rootView.findViewById(R.id.fl_lg);
        mImageLockIconLg = rootView.findViewById(R.id.iv_lock_icon_lg);
        layoutLg.setOnClickListener(mClickListener);
        FrameLayout layoutJg = rootView.findViewById(R.id.fl_jg);
        layoutJg.setOnClickListener(mClickListener);
        FrameLayout layoutCjss = rootView.findViewById(R.id.fl_cjss);
        mImagemLockIconCjss = rootView.findViewById(R.id.iv_lock_icon_cjss);
        layoutCjss.setOnClickListener(mClickListener);
        FrameLayout layoutCzvip = rootView.findViewById(R.id.fl_czvip);
        layoutCzvip.setOnClickListener(mClickListener);
        // The cast assumes the scrollview id is a ScrollView; any other view type there throws
        // ClassCastException.
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) rootView.findViewById(R.id.scrollview));
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            // Every click from the shared listener arrives here.
            onPageViewClick(view);
        }
    };

    private void onPageViewClick(View view) {
        // When the inherited mAntiShake check returns true, the click is ignored completely.
        if (mAntiShake.check(view)) {
            return;
        }
        int viewId = view.getId();
        // Ids with no matching branch fall through, and the click does nothing.
        if (viewId == R.id.fl_user_head) {
            //用户头像
            PageUtils.selectPage(mActivity, IndexActivity.MENU_MINE,"");
        } else if (viewId == R.id.fl_czvip) {
            //充值VIP
            mActivity.setmRunnableAfterBuyVip(null);
            // Clearing the after-VIP runnable first means a purchase from this button does not
            // also run a scene entry queued by an earlier tap on a locked tile.
            ClickBean buyVip = new ClickBean();
            buyVip.setMethod("czVip");
            ClickUtil.click(mActivity, buyVip);
        } else if (viewId == R.id.iv_go_baodian||viewId==R.id.fl_go_baodian) {
            //去宝典页面
            PageUtils.selectPage(mActivity, IndexActivity.MENU_BAODIAN,"");
        } else if (viewId == R.id.fl_baodian_rule10) {
            //打开10法则网页
            try {
                // Each rule entry builds a ClickBean with method WebView and a JSON config that
                // holds only a url key, and ClickUtil opens it. A JSONException from put is only
                // printed, and nothing opens.
                ClickBean ruleDesc10 = new ClickBean();
                JSONObject rule10Json = new JSONObject();
                ruleDesc10.setMethod("WebView");
                rule10Json.put("url", "https://api.example//miniapp/sssd/page/解题技巧/10法则/index.html");
                ruleDesc10.setConfig(rule10Json.toString());
                ClickUtil.click(mActivity, ruleDesc10);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.fl_baodian_rule21) {
            //打开21法则网页
            try {
                ClickBean ruleDesc21 = new ClickBean();
                JSONObject rule21Json = new JSONObject();
                ruleDesc21.setMethod("WebView");
                rule21Json.put("url", "https://api.example//miniapp/sssd/page/解题技巧/21法则/index.html");
                ruleDesc21.setConfig(rule21Json.toString());
                ClickUtil.click(mActivity, ruleDesc21);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.fl_baodian_rule45) {
            //打开45法则网页
            try {
                ClickBean ruleDesc45 = new ClickBean();
                JSONObject rule45Json = new JSONObject();
                ruleDesc45.setMethod("WebView");
                rule45Json.put("url", "https://api.example//miniapp/sssd/page/解题技巧/45法则/index.html");
                ruleDesc45.setConfig(rule45Json.toString());
                ClickUtil.click(mActivity, ruleDesc45);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.fl_sg) {
            // The lock bean is read at tap time, so unLockScene works on the lock state as it is
            // at that moment.
            LockPointBean sgBean = LockUtil.checkUnLockStatus("sg");
            // Navigation sits in a Runnable so it can run now or later, after a VIP purchase;
            // game_scene and tili_scene are passed to SelectLevelActivity as-is.
            final Runnable intoRunnable=new Runnable() {
                @Override
                public void run() {
                    //进入选关页面
                    Intent intent = new Intent(mActivity, SelectLevelActivity.class);
                    intent.putExtra("game_scene", "sg");
                    intent.putExtra("tili_scene", "tl_sg");
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(mActivity, sgBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int status) {
                    // With status 0 or 2, the unlock is stored, the icons are redrawn and the
                    // scene opens at once. With status 1, the same three steps are parked on the
                    // activity to run after a VIP purchase. Any other status does nothing, and the
                    // scene stays locked.
                    if(status==0||status==2){
                        //解锁
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("sg",true);
                        //恢复锁
                        resumeLockStatus();
                        // The icons are redrawn before leaving, so the home page is already
                        // current when the user comes back.
                        intoRunnable.run();
                    }else if(status==1){
                        //购买VIP后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                //解锁
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("sg",true);
                                //恢复锁
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
        } else if (viewId == R.id.fl_lg) {
            // This is the same flow as the sg tile, with the lg keys used throughout.
            LockPointBean lgBean = LockUtil.checkUnLockStatus("lg");
            final Runnable intoRunnable=new Runnable() {
                @Override
                public void run() {
                    //进入选关页面
                    Intent intent = new Intent(mActivity, SelectLevelActivity.class);
                    intent.putExtra("game_scene", "lg");
                    intent.putExtra("tili_scene", "tl_lg");
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(mActivity, lgBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int status) {
                    if(status==0||status==2){
                        //解锁
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("lg",true);
                        //恢复锁
                        resumeLockStatus();
                        intoRunnable.run();
                    }else if(status==1){
                        //购买VIP后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                //解锁
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("lg",true);
                                //恢复锁
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
        } else if (viewId == R.id.fl_jg) {
              // This tile has no lock check and opens PtListActivity directly.
              startActivity(new Intent(mActivity,PtListActivity.class));
        } else if (viewId == R.id.fl_cjss) {
            // This is the same flow as the sg tile, with the cjss keys used throughout.
            LockPointBean cjssBean = LockUtil.checkUnLockStatus("cjss");
            final Runnable intoRunnable=new Runnable() {
                @Override
                public void run() {
                    //进入选关页面
                    Intent intent = new Intent(mActivity, SelectLevelActivity.class);
                    intent.putExtra("game_scene", "cjss");
                    intent.putExtra("tili_scene", "tl_cjss");
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(mActivity, cjssBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int status) {
                    if(status==0||status==2){
                        //解锁
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("cjss",true);
                        //恢复锁
                        resumeLockStatus();
                        intoRunnable.run();
                    }else if(status==1){
                        //购买VIP后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                //解锁
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("cjss",true);
                                //恢复锁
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
     * 恢复锁
     */
    private void resumeLockStatus() {
        // The same rule applies to each of the three scenes: an unlocked scene hides its icon, and
        // a locked one shows vip_y when getLocktype is "2" and ksp_y for any other value, null
        // included.
        LockPointBean sgBean = LockUtil.checkUnLockStatus("sg");
        if (sgBean.isUnlock()){
            mImageLockIconSg.setVisibility(View.GONE);
        }else{
            mImageLockIconSg.setVisibility(View.VISIBLE);
            if("2".equals(sgBean.getLocktype())){
                //vip
                mImageLockIconSg.setImageResource(R.mipmap.vip_y);
            }else{
                mImageLockIconSg.setImageResource(R.mipmap.ksp_y);
            }
        }
        LockPointBean lgBean = LockUtil.checkUnLockStatus("lg");
        if (lgBean.isUnlock()){
            mImageLockIconLg.setVisibility(View.GONE);
        }else{
            mImageLockIconLg.setVisibility(View.VISIBLE);
            if("2".equals(lgBean.getLocktype())){
                //vip
                mImageLockIconLg.setImageResource(R.mipmap.vip_y);
            }else{
                //ksp
                mImageLockIconLg.setImageResource(R.mipmap.ksp_y);
            }
        }
        LockPointBean cjssBean = LockUtil.checkUnLockStatus("cjss");
        if (cjssBean.isUnlock()){
            mImagemLockIconCjss.setVisibility(View.GONE);
        }else{
            mImagemLockIconCjss.setVisibility(View.VISIBLE);
            if("2".equals(cjssBean.getLocktype())){
                //vip
                mImagemLockIconCjss.setImageResource(R.mipmap.vip_y);
            }else{
                mImagemLockIconCjss.setImageResource(R.mipmap.ksp_y);
            }
        }
    }


    /**
     * 获取当前会员数据
     */
    private void getUserVipData() {
        // The only form field is the action name, which selects the operation on the endpoint.
        HashMap<String,String> map = new HashMap<>();
        map.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://api.example//miniapp/com/vip/vip.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body is ignored, and the stored VIP flag keeps its last value.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // If the body does not parse into VipInfoBean, fromJson throws, and requestSuccess
                // passes that on through its throws clause.
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                //status为0表示请求成功
                if (vipInfoBean.getStatus() == 0) {
                    String isvip =vipInfoBean.getIsvip();
                    // Only the exact string "1" counts as VIP; for example, "0", "true" or null
                    // all store false.
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isvip));
                } else {
                    // Any non-zero status sends the raw body to RequestFailStausUtil.
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }
    /**
     * 获取当前用户数据
     */
    public void getUserData() {
        // The only form field is the action name, which selects the profile operation on the
        // endpoint.
        HashMap<String,String> map = new HashMap<>();
        map.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://api.example//webservice/account/UserInfo.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // If the body does not parse into UserInfoBean, fromJson throws, and
                // requestSuccess passes that on through its throws clause.
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                //status为0表示请求成功
                if (userInfoBean.getStatus() == 0) {
                    String headurl = userInfoBean.getHeadurl();
                    // The avatar is replaced only when headurl is non-empty. The value is
                    // URL-decoded first, so "%3A" becomes ":", using the one-argument
                    // URLDecoder.decode with the platform default charset.
                    if(!TextUtils.isEmpty(headurl)){
                        GlideUtil.loadCircleBitmap(mActivity, mImageHead, URLDecoder.decode(headurl));
                    }
                    TextUtils.isEmpty(userInfoBean.getNickname());
                } else {
                    // Any non-zero status sends the raw body to RequestFailStausUtil.
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }
}
