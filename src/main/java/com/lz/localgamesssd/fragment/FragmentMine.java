/*
 * Shows the user's account page. It switches the top area between a profile view and a login
 * prompt, based on the WeChat-login flag stored in SharedPreferencesUtil. When that flag is set,
 * it fetches VIP status and profile data from two form-POST endpoints and fills in the avatar,
 * nickname and VIP text. onPageVisible re-runs checkUserInfo each time the page is shown, so the
 * layout follows the stored flag. Every click goes through one CustClickListener into
 * onPageViewClick, where the agreement check box state in mBooleanIsCheckBox must be set before a
 * WeChat login request is sent.
 */
package com.lz.localgamesssd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamesssd.R;
import com.lz.localgamesssd.activity.AboutUsActivity;
import com.lz.localgamesssd.activity.AccountActivity;
import com.lz.localgamesssd.activity.IndexActivity;
import com.lz.localgamesssd.bean.ClickBean;
import com.lz.localgamesssd.bean.UserAccountBean;
import com.lz.localgamesssd.bean.UserInfoBean;
import com.lz.localgamesssd.bean.VipInfoBean;
import com.lz.localgamesssd.interfac.CustClickListener;
import com.lz.localgamesssd.interfac.IOnWxLoginOrBind;
import com.lz.localgamesssd.utils.AppManager;
import com.lz.localgamesssd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamesssd.utils.ClickUtil;
import com.lz.localgamesssd.utils.FloatShowUtil;
import com.lz.localgamesssd.utils.GlideUtils.GlideUtil;
import com.lz.localgamesssd.utils.HTTPUtils.HttpUtil;
import com.lz.localgamesssd.utils.RequestFailStausUtil;
import com.lz.localgamesssd.utils.ScreenUtils;
import com.lz.localgamesssd.utils.ToastUtils;
import com.lz.localgamesssd.utils.UnicodeUtil;
import com.lz.localgamesssd.utils.ApkFile;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMine extends BaseLazyFragment {

    /**
     * mBooleanIsFirstVisible is set true in initView and cleared on the first onPageVisible.
     * mBooleanIsCheckBox records whether the agreement box is ticked and starts false, matching
     * the unticked drawing made in initView.
     */
    private boolean mBooleanIsFirstVisible, mBooleanIsCheckBox;
    private ImageView mImageHead, mImageVipIcon, mImageCheckBox;
    private int mIntScreenWidth;
    private TextView mTextLoginLogoutBtn, mTextNickName, mTextVipInfo;
    private LinearLayout mLinearTopNotLoginArea, mLinearTopHasLoginArea, mLinearBottomYinSiArea;
    private View mViewCheckBoxBg;
    /**
     * Shared by every tappable view in initView, so all clicks reach onPageViewClick and its
     * mAntiShake check.
     */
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
        checkUserInfo(false);
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View rootView) {
        mBooleanIsFirstVisible = true;
        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);

        mImageHead = rootView.findViewById(R.id.iv_user_head);
        mLinearTopNotLoginArea = rootView.findViewById(R.id.ll_top_not_login_area);
        mLinearTopHasLoginArea = rootView.findViewById(R.id.ll_top_has_login_area);
        mLinearTopHasLoginArea.setOnClickListener(mClickListener);
        mTextNickName = rootView.findViewById(R.id.tv_nick_name);
        mImageVipIcon = rootView.findViewById(R.id.iv_vip_icon);
        mTextVipInfo = rootView.findViewById(R.id.tv_vip_info);
        mTextLoginLogoutBtn = rootView.findViewById(R.id.tv_login_logout_btn);
        mTextLoginLogoutBtn.setOnClickListener(mClickListener);
        mLinearBottomYinSiArea = rootView.findViewById(R.id.ll_yinsi_area);
        // The surrounding frame, not the inner image, is the tap target for toggling the agreement
        // box.
        FrameLayout mFramleCheckBox = rootView.findViewById(R.id.fl_yinsi_check_box);
        mFramleCheckBox.setOnClickListener(mClickListener);
        mViewCheckBoxBg = rootView.findViewById(R.id.view_yinsi_check_box);
        GradientDrawable   ovalContentNormalDrawable = new GradientDrawable();
        ovalContentNormalDrawable.setShape(GradientDrawable.OVAL);
        ovalContentNormalDrawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(mActivity, 1), Color.parseColor("#bfbfbf"));
        ovalContentNormalDrawable.setColor(Color.parseColor("#dedede"));
        mViewCheckBoxBg.setBackground(ovalContentNormalDrawable);
        mImageCheckBox = rootView.findViewById(R.id.iv_yinsi_check_box);
        mImageCheckBox.setImageDrawable(null);

        // Each agreement link has both a text view and a frame wired up, and onPageViewClick sends
        // each pair to the same branch.
        TextView mTextYhXy = rootView.findViewById(R.id.tv_yonghuxieyi);
        TextView mTextPrivacyPolicy = rootView.findViewById(R.id.tv_yinsizhengce);
        mTextYhXy.setOnClickListener(mClickListener);
        mTextPrivacyPolicy.setOnClickListener(mClickListener);

        FrameLayout mFrameYhxy = rootView.findViewById(R.id.fl_yhxy);
        mFrameYhxy.setOnClickListener(mClickListener);
        FrameLayout mFrameYszc = rootView.findViewById(R.id.fl_yszc);
        mFrameYszc.setOnClickListener(mClickListener);

        ImageView mImageShare = rootView.findViewById(R.id.iv_share);
        mImageShare.setOnClickListener(mClickListener);
        FrameLayout mFrameFkyj = rootView.findViewById(R.id.fl_fkyj);
        mFrameFkyj.setOnClickListener(mClickListener);
        FrameLayout mFrameGywm = rootView.findViewById(R.id.fl_gywm);
        mFrameGywm.setOnClickListener(mClickListener);
        FrameLayout mFrameVip = rootView.findViewById(R.id.fl_vip_content);
        mFrameVip.setOnClickListener(mClickListener);
    }

    /**
     * mBooleanClear matters only in the logged-out branch. The logged-in branch always unticks the
     * box and hides the consent area. It then starts two independent requests, whose callbacks
     * fill the views in whatever order they return.
     */
    private void checkUserInfo(boolean mBooleanClear) {
        if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
            mLinearTopNotLoginArea.setVisibility(View.GONE);
            mLinearTopHasLoginArea.setVisibility(View.VISIBLE);
            mTextLoginLogoutBtn.setText("退出登录");
            mLinearBottomYinSiArea.setVisibility(View.GONE);
            GradientDrawable   ovalContentNormalDrawable = new GradientDrawable();
            ovalContentNormalDrawable.setShape(GradientDrawable.OVAL);
            ovalContentNormalDrawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(mActivity, 1), Color.parseColor("#bfbfbf"));
            ovalContentNormalDrawable.setColor(Color.parseColor("#dedede"));
            mViewCheckBoxBg.setBackground(ovalContentNormalDrawable);
            mImageCheckBox.setImageDrawable(null);
            mBooleanIsCheckBox = false;

            // Both requests run on every visible refresh while logged in, so the VIP and profile
            // data are fetched again each time the page is shown.
            getUserVipData();
            getUserData();
        } else {
            // The logged-out state resets the avatar to the default image and clears the nickname
            // and the VIP icon, so no data from the previous account stays on screen.
            mImageHead.setImageResource(R.mipmap.mrtx);
            mTextNickName.setText("");
            mImageVipIcon.setImageDrawable(null);
            mLinearTopHasLoginArea.setVisibility(View.GONE);
            mLinearTopNotLoginArea.setVisibility(View.VISIBLE);
            mLinearBottomYinSiArea.setVisibility(View.VISIBLE);
            mTextVipInfo.setText("还未开通VIP");
            // Example: onPageVisible passes false and a ticked box stays ticked. Logout and
            // onZhuXiaoSuccess pass true, which redraws the grey circle and unticks the box.
            if (mBooleanClear) {
                mImageCheckBox.setImageDrawable(null);
                GradientDrawable   ovalContentNormalDrawable = new GradientDrawable();
                ovalContentNormalDrawable.setShape(GradientDrawable.OVAL);
                ovalContentNormalDrawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(mActivity, 1), Color.parseColor("#bfbfbf"));
                ovalContentNormalDrawable.setColor(Color.parseColor("#dedede"));
                mViewCheckBoxBg.setBackground(ovalContentNormalDrawable);
                mBooleanIsCheckBox = false;
            }
            mTextLoginLogoutBtn.setText("立即登录");
        }
    }

    /**
     * Posts action getUserVipInfo. A failed request or an empty body leaves the current VIP views
     * as they are.
     */
    private void getUserVipData() {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://api.example//miniapp/com/vip/vip.ashx", data, "", new HttpUtil.DataCallBack() {

            @Override
            public void requestFailure(Request request, IOException e) {

            }

            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipInfoBean mVipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                // Status 0 means the server accepted the request. Any other status is handed to
                // RequestFailStausUtil together with the raw result.
                if (mVipInfoBean.getStatus() == 0) {
                    String isvip = mVipInfoBean.getIsvip();
                    // The stored VIP flag is written on every successful response: true only when
                    // isvip is exactly "1", false for any other value, including null.
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isvip));
                    if ("1".equals(isvip)) {
                        mImageVipIcon.setImageResource(R.mipmap.vip_y);
                        String expire_date = mVipInfoBean.getExpire_date();
                        // The expiry date is shown after a coloured label, using Html.fromHtml so
                        // the font tag takes effect.
                        mTextVipInfo.setText(Html.fromHtml("<font color=#90d5c7>有效期</font>  " + expire_date));
                    } else {
                        mImageVipIcon.setImageResource(R.mipmap.vip_g);
                        mTextVipInfo.setText("还未开通VIP");
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }
        });
    }

    /**
     * Posts action getUserInfo and fills in the avatar and nickname. An empty headurl or nickname
     * leaves that view unchanged, so the nickname keeps the empty text set by checkUserInfo until
     * a value arrives.
     */
    public void getUserData() {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://api.example//webservice/account/UserInfo.ashx", data, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                if (userInfoBean.getStatus() == 0) {
                    String headurl = userInfoBean.getHeadurl();
                    if (!TextUtils.isEmpty(headurl)) {
                        // The head URL arrives URL-encoded and is decoded before GlideUtil loads
                        // it as a circular image.
                        GlideUtil.loadCircleBitmap(mActivity, mImageHead, URLDecoder.decode(headurl));
                    }
                    String nickname = userInfoBean.getNickname();
                    if (!TextUtils.isEmpty(nickname)) {
                        // The nickname is URL-decoded first and then passed through
                        // UnicodeUtil.unicodeToString, in that order.
                        mTextNickName.setText(UnicodeUtil.unicodeToString(URLDecoder.decode(nickname)));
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
        // Both drawables are built fresh on each tap. If the box was ticked, it goes back to the
        // grey circle with no image. Otherwise it gets the tick image on a filled circle. The flag
        // is flipped only after the drawing is done.
        if (viewId == R.id.fl_yinsi_check_box) {
            GradientDrawable   ovalContentNormalDrawable = new GradientDrawable();
            ovalContentNormalDrawable.setShape(GradientDrawable.OVAL);
            ovalContentNormalDrawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(mActivity, 1), Color.parseColor("#bfbfbf"));
            ovalContentNormalDrawable.setColor(Color.parseColor("#dedede"));

            GradientDrawable   ovalContentCheckedDrawable = new GradientDrawable();
            ovalContentCheckedDrawable.setShape(GradientDrawable.OVAL);
            ovalContentCheckedDrawable.setColor(Color.parseColor("#207a7a"));

            if (mBooleanIsCheckBox) {
                mViewCheckBoxBg.setBackground(ovalContentNormalDrawable);
                mImageCheckBox.setImageDrawable(null);
            } else {
                mImageCheckBox.setImageResource(R.mipmap.g);
                mViewCheckBoxBg.setBackground(ovalContentCheckedDrawable);
            }
            mBooleanIsCheckBox = !mBooleanIsCheckBox;
        } else if (viewId == R.id.tv_login_logout_btn) {
            // When logged in, the button logs out. It clears the stored flag and refreshes with
            // clearing, which also unticks the agreement box.
            if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
                SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(false);
                checkUserInfo(true);
            } else {
                // Login goes ahead only after the agreement is ticked and the WeChat package is
                // found installed. Each failed check shows a toast and stops.
                if (!mBooleanIsCheckBox) {
                    ToastUtils.showShortToast(mActivity, "请先勾选同意用户协议与隐私政策");
                    return;
                }
                if (!ApkFile.isAPKinstall(mActivity, "com.tencent.mm")) {
                    ToastUtils.showShortToast(mActivity, "您的设备未安装微信客户端");
                    return;
                }
                // The result callback is set on IndexActivity, if AppManager holds one. When login
                // succeeds, the callback stores the flag and refreshes this page with clearing. If
                // no IndexActivity is found, the auth request is still sent, but this fragment
                // registers no callback.
                Activity currentActivity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (currentActivity != null) {
                    ((IndexActivity) currentActivity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {

                        @Override
                        public void onBindOrLoginResult(UserAccountBean mUserBean) {
                            SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(true);
                            checkUserInfo(true);
                        }
                    });
                }
                // Creates and registers the WeChat API and checks through the SDK that WeChat is
                // installed. It then sends a SendAuth request with scope snsapi_userinfo and a
                // fixed state string. The login outcome comes back asynchronously, not as a return
                // value here.
                IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID", false);
                api.registerApp("YOUR_WX_APP_ID");
                if (!api.isWXAppInstalled()) {
                    ToastUtils.showShortToast(mActivity, "您的设备未安装微信客户端");
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                api.sendReq(req);
            }
        } else if (viewId == R.id.tv_yonghuxieyi || viewId == R.id.fl_yhxy) {
            // Opens the bundled user agreement page. ClickUtil receives method
            // WebViewWithoutParams with a JSON config whose url points into the app assets. A
            // JSONException can only come from put, and is just printed.
            try {
                ClickBean mClickBean = new ClickBean();
                JSONObject mJSONObject = new JSONObject();
                mClickBean.setMethod("WebViewWithoutParams");
                mJSONObject.put("url", "file:///android_asset/yonghuxieyi.html");
                mClickBean.setConfig(mJSONObject.toString());
                ClickUtil.click(mActivity, mClickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.tv_yinsizhengce || viewId == R.id.fl_yszc) {
            // Same path as the user agreement, but with the privacy policy asset page.
            try {
                ClickBean mClickBean = new ClickBean();
                JSONObject mJSONObject = new JSONObject();
                mClickBean.setMethod("WebViewWithoutParams");
                mJSONObject.put("url", "file:///android_asset/yinsizhengce.html");
                mClickBean.setConfig(mJSONObject.toString());
                ClickUtil.click(mActivity, mClickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.iv_share) {
            // The share popup uses the host activity's float container and share info.
            FloatShowUtil.showShareFloat(mActivity, mActivity.getmFrameFloat(), mActivity.getmStringShareInfo());
        } else if (viewId == R.id.fl_fkyj) {
            // Feedback is opened through ClickUtil with method OpenFanKui and no config.
            ClickBean mClickBean = new ClickBean();
            mClickBean.setMethod("OpenFanKui");
            ClickUtil.click(mActivity, mClickBean);
        } else if (viewId == R.id.fl_gywm) {
            Intent mIntent = new Intent(mActivity, AboutUsActivity.class);
            startActivity(mIntent);
        } else if (viewId == R.id.ll_top_has_login_area) {
            // The profile area ignores taps unless logged in. AccountActivity is started from the
            // host activity with request code 0, so the result is delivered to the activity.
            if (!SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
                return;
            }
            Intent mIntent = new Intent(mActivity, AccountActivity.class);
            mActivity.startActivityForResult(mIntent, 0);
        } else if (viewId == R.id.fl_vip_content) {
            // setmRunnableAfterBuyVip is given null before the czVip action is sent through
            // ClickUtil.
            mActivity.setmRunnableAfterBuyVip(null);
            ClickBean mClickBean = new ClickBean();
            mClickBean.setMethod("czVip");
            ClickUtil.click(mActivity, mClickBean);
        }
    }

    /**
     * Same effect as the logout button: clears the stored login flag and refreshes with clearing.
     */
    public void onZhuXiaoSuccess() {
        SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(false);
        checkUserInfo(true);
    }
}
