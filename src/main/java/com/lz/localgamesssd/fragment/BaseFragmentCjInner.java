/*
 * Base for the pages inside FragmentCj's pager. It inflates the subclass layout, creates the
 * shared Gson and AntiShake once the view exists, and then passes the view to initView.
 * onPageVisible runs only when the page becomes visible and is prepared (isPrepared is set in
 * onActivityCreated and cleared in onDestroyView). When the host activity is known, FragmentCj
 * must also be its selected page. onStart replays the visible hint, so a page marked visible
 * before it was prepared still gets its callback.
 */
package com.lz.localgamesssd.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgamesssd.activity.IndexActivity;
import com.lz.localgamesssd.bean.SelectLevelBean;
import com.lz.localgamesssd.utils.HTTPUtils.HttpUtil;
import com.lz.localgamesssd.utils.RequestFailStausUtil;
import com.lz.localgamesssd.utils.ShakeUtils.AntiShake;
import com.lz.localgamesssd.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public abstract class BaseFragmentCjInner extends Fragment {

    public Gson mGson;
    public IndexActivity mActivity;
    private boolean isPrepared;//是否准备就绪
    public AntiShake mAntiShake;

    protected abstract int onLayoutRes();


    protected abstract void initView(View view);

    /**
     * callback when this page is visible
     */
    protected abstract void onPageVisible();


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Without an attached activity the call goes straight to lazyLoad, which still returns
        // early unless isPrepared is set. With one, the page loads only while FragmentCj is the
        // activity's selected page, so a hint that arrives while another tab is shown is dropped.
        if (isVisibleToUser) {
            if (mActivity == null) {
                lazyLoad();
            } else {
                if (mActivity.isSelectedPage(FragmentCj.class)) {
                    lazyLoad();
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(onLayoutRes(), container, false);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (IndexActivity) getActivity();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGson = new Gson();
        mAntiShake = new AntiShake();
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
    }


    @Override
    public void onStart() {
        super.onStart();
        // onActivityCreated runs before onStart, so isPrepared is true here and a page whose hint
        // was set too early now reaches onPageVisible; this also repeats onPageVisible each time
        // the fragment restarts.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetState();
    }

    private void lazyLoad() {
        if (!isPrepared) {
            return;
        }
        onPageVisible();
    }


    private void resetState() {
        isPrepared = false;
    }

    /**
     * 数字大号显示，"关"字小号显示. Sizes are in dp: the whole number in numberSize, 关 in guanSize.
     */
    protected static void setLevelText(TextView textView, int levelCnt, int numberSize, int guanSize) {
        // Example: levelCnt 12 gives "12关", length 3, so guanIndex is 2; characters 0..2 get
        // numberSize and 关 at 2..3 gets guanSize. The last character is always 关, whatever the
        // number of digits.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(levelCnt + "关");
        int guanIndex = stringBuilder.length() - 1;
        stringBuilder.setSpan(new AbsoluteSizeSpan(numberSize, true), 0, guanIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new AbsoluteSizeSpan(guanSize, true), guanIndex, guanIndex + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(stringBuilder);
    }

    /**
     * Asks the server for the level list of mtype, as the level select page does, and shows the
     * number of levels passed.
     */
    protected void showPassedLevelCnt(String mtype, final TextView textView, final int numberSize, final int guanSize) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "queryLevelsList");
        hashMap.put("mtype", mtype);
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/sssd/sssd.ashx",
                hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty response leaves the text as it was. mGson is created in onViewCreated,
                // so this method must be called after the view exists.
                if (TextUtils.isEmpty(result))
                    return;
                SelectLevelBean selectLevelBean = mGson.fromJson(result, SelectLevelBean.class);
                if (selectLevelBean.getStatus() != 0) { //失败
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                    return;
                }
                List<SelectLevelBean.ItemsBean> items = selectLevelBean.getItems();
                int passedCnt = 0;
                // As in the level grid: an open level is passed unless the next level is locked,
                // which makes it the current one.
                for (int i = 0; null != items && i < items.size(); i++) {
                    // Example with islock values 0,0,1,1: index 0 counts, index 1 is skipped
                    // because index 2 is locked, and indexes 2 and 3 are locked, giving 1. With
                    // 0,0,0 the last item has no successor and counts too, giving 3. Null items
                    // give 0.
                    boolean nextLocked = i < items.size() - 1 && "1".equals(items.get(i + 1).getIslock());
                    if (!"1".equals(items.get(i).getIslock()) && !nextLocked)
                        passedCnt++;
                }
                setLevelText(textView, passedCnt, numberSize, guanSize);
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // On a network failure the text keeps its previous value and only a toast is
                // shown.
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }


}
