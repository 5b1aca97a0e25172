/*
 * Lazy-loading base whose onPageVisible runs once the page is visible and its host activity is
 * created. Unlike BaseFragmentCjInner, it fires on every visible hint whichever activity page is
 * selected. It keeps the first inflated root view and returns it again when the view is recreated,
 * so initView runs again against the same view tree. onStart replays a visible hint that arrived
 * before isPrepared was set.
 */
package com.lz.localgamesssd.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.localgamesssd.activity.IndexActivity;
import com.lz.localgamesssd.utils.ShakeUtils.AntiShake;

public abstract class BaseLazyFragment extends Fragment {

    public Gson mGson;
    public IndexActivity mActivity;
    private boolean isPrepared;//是否准备就绪
    public AntiShake mAntiShake;
    /**
     * Cached after the first inflate and never cleared here, so later onCreateView calls hand back
     * the same view tree.
     */
    View rootView;

    protected abstract int onLayoutRes();


    protected abstract void initView(View view);

    /**
     * 当前界面对用户可见时回调，配合ViewPager使用
     * 可用于实现懒加载
     */
    protected abstract void onPageVisible();


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(onLayoutRes(), container, false);
        }
        return rootView;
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
        // Hints that arrive before onActivityCreated stop here; onStart replays them later.
        if (!isPrepared) {
            return;
        }
        onPageVisible();
    }


    private void resetState() {
        isPrepared = false;
    }


}
