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

/**
 * Base for the pages inside FragmentCj's ViewPager. onPageVisible runs only after
 * onActivityCreated, and only while the page is visible.
 */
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
        if (isVisibleToUser) {
            // Before onAttach, mActivity is null. lazyLoad is still called, but it returns early
            // because isPrepared is set only in onActivityCreated.
            if (mActivity == null) {
                lazyLoad();
            } else {
                // Once attached, a visible hint loads the page only when
                // mActivity.isSelectedPage(FragmentCj.class) returns true.
                if (mActivity.isSelectedPage(FragmentCj.class)) {
                    lazyLoad();
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(onLayoutRes(), container, false);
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
        // Re-sends the current hint so a page already marked visible runs onPageVisible again on
        // each start.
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
        // Clearing isPrepared keeps onPageVisible from running on a torn-down view until
        // onActivityCreated sets it again.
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


}
