/*
 * Receives the WeChat SDK callback after an authorisation request and exchanges the returned code
 * for a user id and token by a form POST. It stores them and passes the account to IndexActivity's
 * login listener when one is set. The activity finishes on a non-auth or failed response, when the
 * request fails, and at the start of success handling.
 */
package com.lz.localgamesssd.wxapi;

import android.os.Bundle;

import com.lz.localgamesssd.activity.BaseActivity;
import com.lz.localgamesssd.activity.IndexActivity;
import com.lz.localgamesssd.bean.UserAccountBean;
import com.lz.localgamesssd.interfac.IOnWxLoginOrBind;
import com.lz.localgamesssd.utils.AppManager;
import com.lz.localgamesssd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamesssd.utils.HTTPUtils.HttpUtil;
import com.lz.localgamesssd.utils.RequestFailStausUtil;
import com.lz.localgamesssd.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 微信登录回调：用授权码换取用户登录信息
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent dispatches the launching intent to onReq or onResp on this handler.
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Cancelled or denied authorisation, or any response that is not a SendAuth result, just
        // closes the screen.
        if (!(baseResp instanceof SendAuth.Resp) || baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "wxLogin");
        params.put("code", ((SendAuth.Resp) baseResp).code);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/account.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // finish runs first, so it still happens if parsing below throws; HttpUtil logs
                // such exceptions.
                finish();
                UserAccountBean accountBean = mGson.fromJson(result, UserAccountBean.class);
                // A non-zero status shows the server's msg and stores nothing.
                if (accountBean.getStatus() != 0) {
                    RequestFailStausUtil.handlerRequestErrorStatus(WXEntryActivity.this, result);
                    return;
                }
                SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(WXEntryActivity.this);
                sp.setUserid(accountBean.getUserid());
                sp.setToken(accountBean.getToken());
                IndexActivity indexActivity = (IndexActivity) AppManager.getInstance().getActivity(IndexActivity.class);
                // No callback is made when IndexActivity is not running or has no listener, though
                // the user id and token are still saved.
                IOnWxLoginOrBind callBack = indexActivity == null ? null : indexActivity.getiOnWxLoginOrBind();
                if (callBack != null) {
                    callBack.onBindOrLoginResult(accountBean);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                finish();
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }
}
