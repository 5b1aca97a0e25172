/*
 * Hosts five fragment pages in a ViewPager, one per menu TextView, and keeps the two in step: a
 * menu click selects the page, and a page change recolours the menus. It also runs one version
 * check per activity instance against a server and tracks whether the activity is stopped. It
 * routes two activity results: request 0 goes to the mine page's onZhuXiaoSuccess, and request 1
 * goes to a stored Runnable that runs once and is then cleared. Other code reaches the float
 * layer, the share text and the login callback through its getters.
 */
package com.lz.localgamesssd.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lz.localgamesssd.R;
import com.lz.localgamesssd.bean.VersionCheckBean;
import com.lz.localgamesssd.fragment.FragmentBaoDian;
import com.lz.localgamesssd.fragment.FragmentCj;
import com.lz.localgamesssd.fragment.FragmentIndex;
import com.lz.localgamesssd.fragment.FragmentMine;
import com.lz.localgamesssd.fragment.FragmentMrtz;
import com.lz.localgamesssd.interfac.IOnWxLoginOrBind;
import com.lz.localgamesssd.utils.DialogUtil;
import com.lz.localgamesssd.utils.HTTPUtils.HttpUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 首页：五个模块页面 + 底部菜单 + 浮层
 */
public class IndexActivity extends BaseActivity {

    /**
     * These constants are indexes into both mFragments and mMenuIds, so the two arrays must keep
     * the same order.
     */
    public static final int MENU_INDEX = 0;
    public static final int MENU_CJ = 1;
    public static final int MENU_BAODIAN = 2;
    public static final int MENU_MRTZ = 3;
    public static final int MENU_MINE = 4;

    /**
     * Fragments are created once with the activity and handed to the pager by index;
     * onActivityResult casts the MENU_MINE entry to FragmentMine, so that slot must hold one.
     */
    private final Fragment[] mFragments = {new FragmentIndex(), new FragmentCj(), new FragmentBaoDian(),
            new FragmentMrtz(), new FragmentMine()};
    /**
     * Entry i is the menu view for page i of mFragments.
     */
    private final int[] mMenuIds = {R.id.tv_menu_index, R.id.tv_menu_cj, R.id.tv_menu_baodian,
            R.id.tv_menu_mrtz, R.id.tv_menu_mine};
    private ViewPager mViewPager;
    private FrameLayout mFrameFloat;
    //本次启动是否已检查过版本
    private boolean mBooleanHasVerCheck;
    /**
     * True between onStop and the next onStart; read through ismBooleanPageStop.
     */
    private boolean mBooleanPageStop;
    /**
     * Run and cleared when request code 1 comes back with paysuccess true.
     */
    private Runnable mRunnableAfterBuyVip;
    private IOnWxLoginOrBind iOnWxLoginOrBind;
    private String mStringShareInfo = "杀手数独：填满数字，凑齐每个虚线框的总和，快来一起挑战吧！";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        mFrameFloat = findViewById(R.id.fl_float);
        mViewPager = findViewById(R.id.vp_index);
        // A limit equal to the page count keeps all five fragments attached while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(mFragments.length);
        // getItem hands back the prebuilt array entry; FragmentPagerAdapter calls it only when it
        // holds no fragment for that position yet.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
        // Swipes and selectPage both end here, so the menu colours follow the current page.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setMenuStatus(position);
            }
        });
        for (int i = 0; i < mMenuIds.length; i++) {
            // Copied into a final local so each lambda captures its own index rather than the
            // changing loop variable.
            final int menu = i;
            findViewById(mMenuIds[i]).setOnClickListener(v -> selectPage(menu));
        }
        // Set by hand because ViewPager does not report its initial page through onPageSelected.
        setMenuStatus(MENU_INDEX);
    }

    public void selectPage(int menu) {
        // Jumps without the scroll animation; ViewPager clamps an out-of-range index to the first
        // or last page.
        mViewPager.setCurrentItem(menu, false);
    }

    private void setMenuStatus(int selected) {
        // The selected index gets #1E9E8F and every other menu gets #666666; e.g. selected 2
        // colours only tv_menu_baodian with the first colour.
        for (int i = 0; i < mMenuIds.length; i++) {
            ((TextView) findViewById(mMenuIds[i])).setTextColor(i == selected ? Color.parseColor("#1E9E8F") : Color.parseColor("#666666"));
        }
    }

    public boolean isSelectedPage(Class<?> pageClass) {
        // Matches by instance type, so passing FragmentMine.class is true only while the pager
        // shows page 4.
        return pageClass.isInstance(mFragments[mViewPager.getCurrentItem()]);
    }

    public boolean isCanVercheck() {
        // Returns true until versionCheck has been called once on this instance.
        return !mBooleanHasVerCheck;
    }

    //每次启动检查一次最新版本
    public void versionCheck() {
        // Set before the request, so a failed or ignored response still counts as this launch's
        // one check.
        mBooleanHasVerCheck = true;
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "versionCheck");
        // Posts the form action=versionCheck; only requestSuccess acts on the reply.
        HttpUtil.getInstance().postFormRequest(this, "https://app.gameapp.example//webservice/base/VersionCheck.ashx", paramsMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                VersionCheckBean checkBean = mGson.fromJson(result, VersionCheckBean.class);
                // Stops on a null parse, a non-zero status or an empty version name.
                if (checkBean == null || checkBean.getStatus() != 0 || TextUtils.isEmpty(checkBean.getVersionname()))
                    return;
                // getPackageInfo's checked exception is allowed out through requestSuccess's
                // throws clause.
                String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                // Only equality is checked, not order: any differing name, e.g. server 1.2 against
                // installed 1.3, shows the dialog.
                if (!checkBean.getVersionname().equals(versionName)) {
                    // The string 1 is passed as the download task id.
                    DialogUtil.getInstance().showUpdataVersionDialog(IndexActivity.this, "1", checkBean.getVersionname(),
                            checkBean.getNote(), checkBean.getUrl(), checkBean.getDloadtype());
                }
            }

            // Failures are dropped, and with the flag already set no second check runs on this
            // instance.
            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    public boolean ismBooleanPageStop() {
        return mBooleanPageStop;
    }

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    public IOnWxLoginOrBind getiOnWxLoginOrBind() {
        return iOnWxLoginOrBind;
    }

    public FrameLayout getmFrameFloat() {
        return mFrameFloat;
    }

    public String getmStringShareInfo() {
        return mStringShareInfo;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mBooleanPageStop = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBooleanPageStop = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns that carry an Intent are handled; a cancelled or data-less return
        // does nothing.
        if (data == null || RESULT_OK != resultCode)
            return;
        // Request code 0 with zhuxiao_status true notifies the mine page; request code 1 with
        // paysuccess true runs the pending purchase callback.
        if (0 == requestCode && data.getBooleanExtra("zhuxiao_status", false)) {
            ((FragmentMine) mFragments[MENU_MINE]).onZhuXiaoSuccess();
        } else if (1 == requestCode && data.getBooleanExtra("paysuccess", false) && mRunnableAfterBuyVip != null) {
            mRunnableAfterBuyVip.run();
            // Cleared after one run, so a later payment result cannot repeat it.
            mRunnableAfterBuyVip = null;
        }
    }
}
