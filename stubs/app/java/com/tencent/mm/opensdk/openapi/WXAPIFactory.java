// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk). Plain stand-in: a sign-in request is
// answered at once by starting the app's wxapi.WXEntryActivity with the auth code of the one
// WeChat account on this phone, so each sign-in reaches the same user; a customer-service request
// opens its url.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {

    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
    private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";
    private static final String PHONE_ACCOUNT_CODE = "wechat-account-of-this-phone";

    /**
     * The app id and checkSignature are ignored here, whereas the WeChat SDK's factory keeps them
     * for registering the app and checking WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext());
    }

    private static class StandInApi implements IWXAPI {
        private final Context mContext;

        StandInApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // This always returns true without contacting WeChat, unlike the SDK, which registers
            // the app id with the WeChat app.
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent;
            if (req instanceof SendAuth.Req) {
                String pkg = mContext.getPackageName();
                intent = new Intent();
                intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
                intent.putExtra(EXTRA_CODE, PHONE_ACCOUNT_CODE);
                intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof WXOpenCustomerServiceChat.Req) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((WXOpenCustomerServiceChat.Req) req).url));
            } else {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only sign-in answers are recognised here, while the SDK's handleIntent also passes
            // other WeChat callbacks to onReq or onResp.
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
