/*
 * Shows a five-column grid of levels for one game scene, loaded from a server, and starts the game
 * activity for an unlocked level the user picks. The grid is built only after the first layout
 * pass, because the adapter needs the view's width. That first pass also starts the first load,
 * and each later resume reloads the list. Tapping a level either launches the game at once or,
 * when no stamina remains for the stamina scene, opens a float that offers an ad or a VIP
 * purchase. Both paths end in the same launch runnable; the VIP path stores it in a field that
 * onActivityResult runs after a successful payment.
 */
package com.lz.localgamesssd.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lz.localgamesssd.R;
import com.lz.localgamesssd.adapter.SelectLevelAdapter;
import com.lz.localgamesssd.bean.ClickBean;
import com.lz.localgamesssd.bean.SelectLevelBean;
import com.lz.localgamesssd.interfac.CustClickListener;
import com.lz.localgamesssd.interfac.IOnBtnClick;
import com.lz.localgamesssd.utils.ClickUtil;
import com.lz.localgamesssd.utils.FloatShowUtil;
import com.lz.localgamesssd.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamesssd.utils.HTTPUtils.HttpUtil;
import com.lz.localgamesssd.utils.RequestFailStausUtil;
import com.lz.localgamesssd.utils.ScreenUtils;
import com.lz.localgamesssd.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamesssd.utils.TiLiUtil;
import com.lz.localgamesssd.utils.ToastUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关卡选择页
 * */
public class SelectLevelActivity extends BaseActivity{

    /**
     * Container for the no-stamina float; it is hidden and emptied before the game starts on
     * either recovery path.
     */
    private FrameLayout mFrameFloat;

    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Created in the layout callback, so it stays null until the first layout; onResume and
     * onLevelClick check for that.
     */
    private List<SelectLevelBean.ItemsBean> mListData;
    private SelectLevelAdapter mAdapter;

    /**
     * 对应的页面
     * "lg"  六宫页面
     * "sg"  四宫页面
     * 其他  九宫页面
     * */
    private String mStringGameScene;
    /**
     *体力场景值
     * */
    private String mStringTiliScene;

    /**
     * Pending launch, set when the user picks VIP in the no-stamina float; onActivityResult runs
     * it at most once and then clears it.
     */
    private Runnable mRunnableAfterBuyVip;

    /**
     * Routes back and help taps to onPageViewClick, which applies the shared anti-shake check.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_level);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);

        // Both extras are required: the game scene chooses the level list, the help page and the
        // game mode, and the stamina scene drives the stamina check and reset.
        mStringGameScene = getIntent().getStringExtra("game_scene");
        mStringTiliScene = getIntent().getStringExtra("tili_scene");
        if(TextUtils.isEmpty(mStringGameScene) || TextUtils.isEmpty(mStringTiliScene)) {
            finish();
        }

        mFrameFloat = findViewById(R.id.fl_float);

        ImageView imgBack = findViewById(R.id.iv_back);
        imgBack.setOnClickListener(mClickListener);

        ImageView imgHelp = findViewById(R.id.iv_help);
        imgHelp.setOnClickListener(mClickListener);

        mRecyclerView = findViewById(R.id.recyclerview);
        // The adapter receives the grid's full width, which is known only after layout, so setup
        // waits for the first global layout.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the manager, adapter and list are built only once, even though
                // global layout fires again.
                mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int allWidth = mRecyclerView.getWidth();
                mGridLayoutManager = new GridLayoutManager(SelectLevelActivity.this,5);
                mRecyclerView.setLayoutManager(mGridLayoutManager);

                mListData = new ArrayList<>();

                mAdapter = new SelectLevelAdapter(SelectLevelActivity.this,R.layout.item_select_level,allWidth,mListData);
                mRecyclerView.setAdapter(mAdapter);
                OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView,OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

                getListData();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the first resume, which comes before layout because the layout callback starts the
        // first load; later resumes reload so the grid shows levels unlocked while playing.
        if(null != mListData && null != mAdapter) {
            getListData();
        }
    }

    /**
     * 获取数据
     * */
    private void getListData() {
        // The server takes the action name plus the game scene as mtype and returns the level list
        // as JSON.
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("action","queryLevelsList");
        hashMap.put("mtype",mStringGameScene);

        HttpUtil.getInstance().postFormRequest(SelectLevelActivity.this,
                "https://app.example//miniapp/sssd/sssd.ashx",
                hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body leaves the current list untouched.
                if(TextUtils.isEmpty(result))
                    return;
                SelectLevelBean selectLevelBean = mGson.fromJson(result,SelectLevelBean.class);
                int status = selectLevelBean.getStatus();
                if(status == 0) { //查询成功
                    int defaultPos = 0;
                    List<SelectLevelBean.ItemsBean> items = selectLevelBean.getItems();
                    // The list is refilled in place rather than replaced, so the adapter keeps the
                    // same list object it was built with.
                    mListData.clear();
                    if(null != items)
                        mListData.addAll(items);
                    mAdapter.notifyDataSetChanged();
                    //索引
                    for(int i = 0; null != items && i < items.size(); i++) {
                        SelectLevelBean.ItemsBean item = items.get(i);
                        if(null == item)
                            continue;
                        if("1".equals(item.getIslock())) { //锁
                            defaultPos = i;
                            break;
                        }
                        defaultPos = i;
                    }

                    // With five columns, subtracting ten leaves two rows above the target's row at
                    // the top. Example: a first lock at 23 gives 13, whose row (positions 10 to
                    // 14) is scrolled to the top, so 23 sits in the third visible row. A first
                    // lock at 7 gives -3, and the grid does not scroll.
                    defaultPos = defaultPos - 10;
                    if(defaultPos >= 0) {
                        mGridLayoutManager.scrollToPositionWithOffset(defaultPos,0);
                    }

                } else { //失败
                    // Any non-zero status is passed, with the raw body, to the shared error
                    // handler.
                    RequestFailStausUtil.handlerRequestErrorStatus(SelectLevelActivity.this,result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * 关卡点击
     * @pos 位置
     * */
    public void onLevelClick(int pos) {
        // Ignores clicks that come before the first load or point past the end of the current
        // list.
        List<SelectLevelBean.ItemsBean> listData = mListData;
        if(null == listData)
            return;
        if(pos >= listData.size())
            return;
        SelectLevelBean.ItemsBean item = listData.get(pos);
        if(null == item)
            return;
        String islock = item.getIslock();
        final String lv = item.getLv();
        if("1".equals(islock) || TextUtils.isEmpty(lv)) //锁
            return;
        boolean hasTili = TiLiUtil.hasTili(this,mStringTiliScene);
        // The total number of levels is sent to the game as its maximum level.
        final int allGame = listData.size();
        //进入游戏的runnable
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SelectLevelActivity.this,SssdActivity.class);
                intent.putExtra("mtype",mStringGameScene);
                intent.putExtra("level",lv);
                intent.putExtra("max_level",allGame);
                startActivity(intent);
            }
        };
        if(!hasTili) { //体力不足
            FloatShowUtil.showNoTiliFloat(this, mFrameFloat, mStringGameScene, new IOnBtnClick() {
                // Stops a second tap from starting another ad while one is playing; it is reset on
                // both success and failure.
                private boolean isShowAd;
                @Override
                public void onClick(Object... parms) {
                    if(null == parms || parms.length <= 0)
                        return; //无返回

                    // The float reports the chosen button as the first argument: 0 for the ad and
                    // 1 for VIP; any other value does nothing.
                    int which = (int) parms[0];
                    if(which == 0) { //观看广告
                        if(isShowAd)
                            return;
                        isShowAd = true;
                        AdPlayUtil.getInstance(SelectLevelActivity.this).playJlAd(SelectLevelActivity.this, new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                // After the ad completes, the float is closed, the stamina for
                                // this scene is reset with clearTili, and the game starts before
                                // the ad data is uploaded.
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                //赠送体力
                                TiLiUtil.clearTili(SelectLevelActivity.this,mStringTiliScene);
                                //进入游戏
                                runnable.run();

                                isShowAd = false;

                                // The upload is tagged with the game scene and carries the ad
                                // type, code id and click count.
                                if(null != adSuccessBean) {
                                    String codeid = adSuccessBean.getCodeid();
                                    String type = adSuccessBean.getType();
                                    int clickCnt = adSuccessBean.getClickCnt();

                                    //上传广告数据
                                    GameActionUpLoadUtil.submitAdAction(SelectLevelActivity.this,"more_chance_" + mStringGameScene,
                                            type,codeid,clickCnt);
                                }
                            }

                            @Override
                            public void playFailed(AdErrorBean adErrorBean) {
                                isShowAd = false;
                                // An error code of -1 ends the attempt with no toast; other errors
                                // are shown to the user.
                                if (null == adErrorBean || adErrorBean.getErrorCode() == -1) {
                                    return;
                                }
                                //广告加载失败
                                ToastUtils.showShortToast("广告加载失败");
                            }

                            @Override
                            public void playShow(AdShowBean adShowBean) {

                            }
                        });

                    } else if(which == 1) { //购买VIP
                        //购买VIP的runnable
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                //进入游戏
                                runnable.run();
                            }
                        });
                        // Starts the VIP purchase flow by method name; the stored runnable waits
                        // for its result.
                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("czVip");
                        ClickUtil.click(SelectLevelActivity.this,clickBean);
                    }
                }
            });
            // Returns so the game does not start until one of the float's paths succeeds.
            return;
        }
        runnable.run();
    }

    private void onPageViewClick(View v) {
        // Rapid repeated taps are dropped.
        if(mAntiShake.check(v))
            return;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_help:
                try {
                    String url = "https://app.example//miniapp/sssd/page/规则/九宫/index.html";
                    // The four-grid and six-grid scenes each get their own rules page; any other
                    // scene falls back to the nine-grid page.
                    if("sg".equals(mStringGameScene)) {
                        url = "https://app.example//miniapp/sssd/page/规则/四宫/index.html";
                    } else if("lg".equals(mStringGameScene)) {
                        url = "https://app.example//miniapp/sssd/page/规则/六宫/index.html";
                    }
                    ClickBean clickBean = new ClickBean();
                    JSONObject config = new JSONObject();
                    clickBean.setMethod("WebView");
                    config.put("url",url);
                    // The URL is passed as a JSON config string on a WebView click.
                    clickBean.setConfig(config.toString());
                    ClickUtil.click(this,clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    public void setmRunnableAfterBuyVip(Runnable runnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = runnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(null == data)
            return;

        // Runs the pending launch only for request code 1 with Activity.RESULT_OK and a true
        // paysuccess extra; clearing it afterwards stops a later result from starting the game
        // again.
        if (1 == requestCode && -1 == resultCode) {
            boolean paySuccess = data.getBooleanExtra("paysuccess", false);
            if (paySuccess) {
                //开通vip成功
                if (null != mRunnableAfterBuyVip) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
