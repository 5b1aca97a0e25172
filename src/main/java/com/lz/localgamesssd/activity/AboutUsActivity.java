/*
 * Shows the about page with the installed version, a version-check row, a customer-service row and
 * a filing notice, and routes all their taps through one listener to onPageViewClick. initView
 * reads the installed version name into mStringVersionName, and versionCheckWxcs later compares
 * the server's answer with it, so initView must run before any check. A check posts a form
 * request. On success it either shows a toast that the app is current or opens the update dialog,
 * and the mBooleanIsVersionCheck flag allows only one request in flight.
 */
package com.lz.localgamesssd.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamesssd.R;
import com.lz.localgamesssd.bean.ClickBean;
import com.lz.localgamesssd.bean.VersionCheckBean;
import com.lz.localgamesssd.interfac.CustClickListener;
import com.lz.localgamesssd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamesssd.utils.ClickUtil;
import com.lz.localgamesssd.utils.DialogUtil;
import com.lz.localgamesssd.utils.HTTPUtils.HttpUtil;
import com.lz.localgamesssd.utils.RequestFailStausUtil;
import com.lz.localgamesssd.utils.ScreenUtils;
import com.lz.localgamesssd.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamesssd.utils.ToastUtils;
import com.lz.localgamesssd.utils.ApkFile;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 关于我们页面
 */

public class AboutUsActivity extends BaseActivity {

    /**
     * True from the moment a version request is sent until either callback runs; while it is set,
     * further check taps do nothing.
     */
    private boolean mBooleanIsVersionCheck;
    /**
     * Installed version name; it stays null if the package lookup fails, and then no server
     * version ever matches it.
     */
    private String mStringVersionName;

    private static final String BeiAnString = "浙ICP备17039253号-49A";

    /**
     * One listener shared by every clickable view on this page; onPageViewClick tells the views
     * apart by id.
     */
    private CustClickListener mClickListener=new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this,getResources().getDrawable(R.color.color_about_us));
        StatusBarUtils.setStatusBarFontColor(this,true);

        //返回键
        ImageView imageBack=findViewById(R.id.iv_back);
        imageBack.setOnClickListener(mClickListener);

        //图标
        ImageView imageIcon=findViewById(R.id.iv_icon);
        imageIcon.setImageResource(R.mipmap.about_us_icon);

        //版本
        TextView textAppVersion=findViewById(R.id.tv_app_version);
        try {
            // Reads this app's own package info; on failure the version label keeps its layout
            // text and the exception is only printed.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            mStringVersionName = info.versionName;
            textAppVersion.setText("V" + mStringVersionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //检查版本
        FrameLayout frameCheckVersion=findViewById(R.id.fl_check_version);
        frameCheckVersion.setOnClickListener(mClickListener);


        //微信客服
        FrameLayout frameKefu=findViewById(R.id.fl_kefu);
        frameKefu.setOnClickListener(mClickListener);


        //备案号
        TextView textBeian=findViewById(R.id.tv_beian);
        textBeian.setText(SharedPreferencesUtil.getInstance(this).getAppCompany()+"（版权所有）\nAPP备案号："+BeiAnString);
        textBeian.setOnClickListener(mClickListener);
    }

    private void onPageViewClick(View v){
        // A view flagged by mAntiShake.check is ignored, so a repeated tap does not fire its
        // action again.
        if(mAntiShake.check(v))
            return;
        if(v.getId() == R.id.iv_back){
            finish();
        }

        if(v.getId() == R.id.fl_check_version){//检查版本
            versionCheckWxcs();
            return;
        }

        if(v.getId() == R.id.fl_kefu){//微信客服
            // The service chat needs the WeChat client; without it a toast is shown and no click
            // is dispatched.
            if(!ApkFile.isAPKinstall(this,"com.tencent.mm")){
                ToastUtils.showShortToast(this,"您的设备未安装微信客户端");
                return;
            }
            ClickBean wxcsBean=new ClickBean();
            wxcsBean.setMethod("OpenWxfk");
            ClickUtil.click(this,wxcsBean);
            return;
        }

        if(v.getId() == R.id.tv_beian){
            ClickBean urlBean=new ClickBean();
            urlBean.setMethod("Browser");
            urlBean.setUrl("https://beian.miit.gov.cn/");
            ClickUtil.click(this,urlBean);
            return;
        }
    }

    //检查最新版本
    public void versionCheckWxcs(){
        // Guards against overlapping requests; both requestSuccess and requestFailure clear the
        // flag.
        if(mBooleanIsVersionCheck)
            return;
        mBooleanIsVersionCheck=true;
        HashMap<String,String> paramsMap=new HashMap<>();
        paramsMap.put("action","versionCheck");
        HttpUtil.getInstance().postFormRequest(this, "https://app.gameapp.example//webservice/base/VersionCheck.ashx", paramsMap, "",new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Cleared before parsing, so an early return or a parse exception still leaves the
                // check row usable.
                mBooleanIsVersionCheck=false;
                if(!TextUtils.isEmpty(result)){
                    VersionCheckBean checkBean=mGson.fromJson(result,VersionCheckBean.class);
                    if(checkBean != null){
                        if(checkBean.getStatus() == 0){
                            String versionName=checkBean.getVersionname();
                            checkBean.getForceupdate();
                            String note=checkBean.getNote();
                            String webUrl=checkBean.getUrl();
                            String dloadtype=checkBean.getDloadtype();

                            // Only an exact string match counts as current: installed "1.2.0"
                            // against server "1.2.0" shows the toast. Server "1.2.1", an empty
                            // server name, or any name when the installed one was not read all
                            // reach the update dialog.
                            if(!TextUtils.isEmpty(versionName) && versionName.equals(mStringVersionName)){
                                ToastUtils.showShortToast(AboutUsActivity.this,"当前已是最新版本");
                                return;
                            }

                            DialogUtil.getInstance().showUpdataVersionDialog(AboutUsActivity.this,"1",versionName,note,webUrl,dloadtype);
                        }else{
                            // A non-zero status is passed with the raw response text to the shared
                            // error handling.
                            RequestFailStausUtil.handlerRequestErrorStatus(AboutUsActivity.this,result);
                        }
                    }
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsVersionCheck=false;
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }


    private int scaleSize(float size){
        return ScreenUtils.getFitScreenSizeDp2Px(this,size);
    }
}
