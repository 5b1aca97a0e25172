/*
 * Shows a leaderboard: the best-score text passed in as the "all_best" extra, a list of ranked
 * entries, and an optional block with the current user's own rank. On creation it posts a form
 * request with action "queryMrtzRanking" and parses the reply with mGson into a RankBean. A status
 * of 0 refills the adapter's list, then either shows the personal block with a 365dp header
 * background or hides it with a 300dp one. Any other status goes to RequestFailStausUtil, and a
 * network failure shows a toast.
 */
package com.lz.localgamesssd.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamesssd.R;
import com.lz.localgamesssd.adapter.RankAdapter;
import com.lz.localgamesssd.bean.RankBean;
import com.lz.localgamesssd.interfac.CustClickListener;
import com.lz.localgamesssd.utils.GlideUtils.GlideUtil;
import com.lz.localgamesssd.utils.HTTPUtils.HttpUtil;
import com.lz.localgamesssd.utils.RequestFailStausUtil;
import com.lz.localgamesssd.utils.ScreenUtils;
import com.lz.localgamesssd.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamesssd.utils.Time2StringUtil;
import com.lz.localgamesssd.utils.ToastUtils;
import com.lz.localgamesssd.utils.UnicodeUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

public class RankActivity extends BaseActivity {

    private TextView mTextAllBest;
    private View mViewTopBg;
    private LinearLayout mLinearMyInfoContent;
    private TextView mTextMyRank, mTextMyNickName, mTextMyTime;
    private ImageView mImageMyHead;

    /**
     * The adapter is built on this exact list instance, so updates must clear and add into it and
     * then notify; assigning a new list would leave the adapter showing the old data.
     */
    private RankAdapter mAdapter;
    private List<RankBean.ItemsBean> mListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_rank));
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(mCustClickListener);

        mTextAllBest = findViewById(R.id.tv_all_best);
        //接收传入的all_best数据
        String alltime = getIntent().getStringExtra("all_best");
        // A missing or empty extra leaves whatever text the layout already gives tv_all_best.
        if (!TextUtils.isEmpty(alltime)) {
            mTextAllBest.setText(alltime);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mListData = new ArrayList<>();
        mAdapter = new RankAdapter(this, R.layout.item_rank, mListData);
        recyclerView.setAdapter(mAdapter);
        //避免空白地方，增加弹性效果
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        mViewTopBg = findViewById(R.id.view_top_bg);
        mLinearMyInfoContent = findViewById(R.id.ll_my_info_content);
        mTextMyRank = findViewById(R.id.tv_my_rank);
        mTextMyNickName = findViewById(R.id.tv_my_nickname);
        mTextMyTime = findViewById(R.id.tv_my_time);
        mImageMyHead = findViewById(R.id.iv_my_head);
        //拉取列表数据
        getListData();
    }

    //使用伪click事件，防抖
    private CustClickListener mCustClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    //拉取排行榜列表
    private void getListData() {
        // The request is sent once from initView, with no retry and no refresh, so the list shows
        // only what that single reply returned.
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryMrtzRanking");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/sssd/sssd.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body is dropped silently, leaving the list empty and the personal block
                // in its layout state.
                if (TextUtils.isEmpty(result)) return;
                RankBean rankBean = mGson.fromJson(result, RankBean.class);
                // Only status 0 counts as data; the whole result string is passed on for any other
                // status.
                if (rankBean.getStatus() == 0) {
                    List<RankBean.ItemsBean> listData = rankBean.getItems();
                    // The list is cleared before the null check, so a reply whose items are null
                    // still empties the view instead of keeping stale rows.
                    mListData.clear();
                    if (listData != null) {
                        mListData.addAll(listData);
                    }
                    mAdapter.notifyDataSetChanged();
                    //如果myinfo为空，或user_rank为空或“0”，都不展示我的信息
                    RankBean.MyinfoBean myinfoBean = rankBean.getMyinfo();
                    // The cast requires view_top_bg's parent in activity_rank to be a FrameLayout;
                    // any other parent makes this throw a ClassCastException.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mViewTopBg.getLayoutParams();
                    // The personal block is hidden when myinfo is missing, its rank is empty, or
                    // its rank is "0". Hiding it also shrinks the header background from 365dp to
                    // 300dp, each converted to pixels through ScreenUtils.dp2px.
                    if (myinfoBean == null || TextUtils.isEmpty(myinfoBean.getUser_rank()) || "0".equals(myinfoBean.getUser_rank())) {
                        layoutParams.height = ScreenUtils.dp2px(RankActivity.this, 300);
                        mViewTopBg.setLayoutParams(layoutParams);
                        mLinearMyInfoContent.setVisibility(View.GONE);
                    } else {
                        layoutParams.height = ScreenUtils.dp2px(RankActivity.this, 365);
                        mViewTopBg.setLayoutParams(layoutParams);
                        mLinearMyInfoContent.setVisibility(View.VISIBLE);
                        //展示我的信息
                        String user_rank = myinfoBean.getUser_rank();
                        String headurl = myinfoBean.getHeadurl();
                        String nickname = myinfoBean.getNickname();
                        String user_timesec = myinfoBean.getUser_timesec();
                        //1.rank
                        if (!TextUtils.isEmpty(user_rank)) {
                            mTextMyRank.setText(user_rank);
                        } else {
                            mTextMyRank.setText("--");
                        }
                        //2.head
                        if (!TextUtils.isEmpty(headurl)) {
                            // The avatar URL arrives URL-encoded and is decoded before GlideUtil
                            // loads it as a circle.
                            GlideUtil.loadCircleBitmap(RankActivity.this, mImageMyHead, URLDecoder.decode(headurl));
                        } else {
                            // An empty URL clears the image so that no earlier avatar is left on
                            // screen.
                            mImageMyHead.setImageDrawable(null);
                        }
                        //3.nickname
                        if (!TextUtils.isEmpty(nickname)) {
                            // The nickname is URL-decoded first and then run through
                            // UnicodeUtil.unicodeToString, in that order, to get the display text.
                            mTextMyNickName.setText(UnicodeUtil.unicodeToString(URLDecoder.decode(nickname)));
                        } else {
                            mTextMyNickName.setText("");
                        }
                        //4.time
                        if (!TextUtils.isEmpty(user_timesec)) {
                            // The field must be a whole number of seconds: a non-numeric value
                            // makes Long.parseLong throw out of requestSuccess, and the time text
                            // is then never set.
                            mTextMyTime.setText(Time2StringUtil.second2TimeSecond(Long.parseLong(user_timesec)));
                        } else {
                            mTextMyTime.setText("00:00");
                        }
                    }
                } else {
                    // Non-zero statuses leave the list and the personal block untouched, apart
                    // from whatever the error handler does with the raw result.
                    RequestFailStausUtil.handlerRequestErrorStatus(RankActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // The toast only asks the user to check the network; the screen stays as it was,
                // with no retry.
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    private void onPageViewClick(View view) {
        // The same debounce as in other screens: a click on a view the anti-shake check reports is
        // ignored, so back cannot call finish twice.
        if (mAntiShake.check(view)) return;
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }
}
