/*
 * Shows the signed-in account: the user id comes from preferences, and the avatar and nickname
 * come from the server. initView closes the page at once when no user id is stored; otherwise it
 * binds the views and calls getData. A successful response is decoded and passed to initData,
 * which fills the views. The deregistration row opens another activity for a result, and a
 * confirmed deregistration is passed back to this page's caller.
 */
package com.lz.localgamesssd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgamesssd.R;
import com.lz.localgamesssd.bean.UserInfoBean;
import com.lz.localgamesssd.interfac.CustClickListener;
import com.lz.localgamesssd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamesssd.utils.GlideUtils.GlideUtil;
import com.lz.localgamesssd.utils.HTTPUtils.HttpUtil;
import com.lz.localgamesssd.utils.RequestFailStausUtil;
import com.lz.localgamesssd.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamesssd.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * 账号页面
 */

public class AccountActivity extends BaseActivity {

    private CustClickListener mClickListener=new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    //头像
    private ImageView mImageHead;
    //userid
    private TextView mTextUserid;
    //昵称
    private TextView mTextNickName;

    //用户id
    private String mStringUserid;
    //是否绑定微信
    private String mStringBindWx;
    //头像
    private String mStringHeadUrl;
    //昵称
    private String mStringNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this,getResources().getDrawable(R.color.color_fankui));
        StatusBarUtils.setStatusBarFontColor(this,true);

        //标题栏点击
        RelativeLayout relativeBack=findViewById(R.id.rl_back);
        relativeBack.setOnClickListener(mClickListener);

        // The page needs a stored user id; with none it finishes before any view lookup or
        // request.
        mStringUserid=SharedPreferencesUtil.getInstance(this).getUserid();
        if(TextUtils.isEmpty(mStringUserid)){
            finish();
            return;
        }

        //头像
        mImageHead=findViewById(R.id.iv_head);

        //userid
        mTextUserid=findViewById(R.id.tv_userid);

        //昵称
        mTextNickName=findViewById(R.id.et_nickname);

        //注销账号
        LinearLayout llZhuxiaoAccount=findViewById(R.id.ll_zhuxiao);
        llZhuxiaoAccount.setOnClickListener(mClickListener);

        //获取服务器当前信息
        getData();
    }


    /**
     * 获取账号详情
     */
    private void getData(){
        HashMap<String,String> mapParams=new HashMap<>();
        mapParams.put("action","getUserInfo");

        // The form body carries only the action name; no user id is added here.
        HttpUtil.getInstance().postFormRequest(this, "https://app.gameapp.example//webservice/account/UserInfo.ashx", mapParams, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if(TextUtils.isEmpty(result))
                    return;
                UserInfoBean infoBean=mGson.fromJson(result,UserInfoBean.class);
                if(infoBean == null)
                    return;
                if(infoBean.getStatus() == 0){
                    mStringHeadUrl=infoBean.getHeadurl();
                    mStringNickName=infoBean.getNickname();
                    mStringBindWx=infoBean.getBindwx();
                    // All three fields must be present; if any of them is empty the page closes
                    // instead of showing partial data.
                    if(TextUtils.isEmpty(mStringBindWx) || TextUtils.isEmpty(mStringNickName) || TextUtils.isEmpty(mStringHeadUrl)){
                        finish();
                        return;
                    }

                    // Each value is URL-decoded before use, so "a%20b" becomes "a b" and "+"
                    // becomes a space. The nickname may still hold backslash-u escapes, which
                    // initData resolves.
                    mStringNickName= URLDecoder.decode(mStringNickName);
                    mStringHeadUrl=URLDecoder.decode(mStringHeadUrl);
                    mStringBindWx=URLDecoder.decode(mStringBindWx);
                    initData();

                }else{
                    RequestFailStausUtil.handlerRequestErrorStatus(AccountActivity.this,result);
                }
            }

            // A network failure shows a message, and the views keep their layout state.
            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    //初始数据
    private void initData(){
        // GlideUtil draws the avatar as a circle; the id shown is the one from preferences, not a
        // value from the server.
        GlideUtil.loadCircleBitmap(this,mImageHead,mStringHeadUrl);
        mTextUserid.setText(mStringUserid);
        mTextNickName.setText(unicodeToString(mStringNickName));
    }
    /**
     * Turns literal backslash-u escapes into characters; text without them comes back unchanged,
     * and null or empty input gives "".
     */
    private String unicodeToString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        // Matches a backslash, 'u' and two to four hex digits; group 1 is the whole escape and
        // group 2 is the digits.
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }

    private void onPageViewClick(View v){
        if(mAntiShake.check(v))
            return;
        if(v.getId() == R.id.rl_back){
            finish();
            return;
        }

        // Request code 0 is the one onActivityResult checks before passing the deregistration on.
        if(v.getId() == R.id.ll_zhuxiao){//注销
            Intent intentZhuxiao=new Intent(AccountActivity.this,ZhuXiaoActivity.class);
            startActivityForResult(intentZhuxiao,0);
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data==null)
            return;
        // A successful deregistration is passed back to this page's caller with
        // the same extra, then this page closes.
        if(0 == requestCode && RESULT_OK == resultCode && data.getBooleanExtra("zhuxiao_status",false)){
            Intent resultIntent=new Intent();
            resultIntent.putExtra("zhuxiao_status",true);
            setResult(RESULT_OK,resultIntent);
            finish();
            return;
        }
    }
}
