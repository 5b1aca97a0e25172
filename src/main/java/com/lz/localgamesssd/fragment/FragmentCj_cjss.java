/*
 * Shows one passed-level label on the fragment_cjss layout. initView binds tv_level, shows 0 at
 * the fixed sizes and adds overscroll to the scroll view. Each time onPageVisible runs, the
 * inherited showPassedLevelCnt refreshes that label under the key "cjss" at the same sizes.
 */
package com.lz.localgamesssd.fragment;

import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamesssd.R;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class FragmentCj_cjss extends BaseFragmentCjInner {
    //关卡数
    private TextView mTextLevel;
    @Override
    protected int onLayoutRes() {
        // The layout must contain both tv_level and scrollview, because initView looks up both
        // ids.
        return R.layout.fragment_cjss;
    }

    @Override
    protected void onPageVisible() {
        Log.e("fewgfewg","onPageVisible: FragmentCj_cjss");
        showPassedLevelCnt("cjss", mTextLevel, 60, 14);
    }

    @Override
    protected void initView(View rootView) {
        mTextLevel=rootView.findViewById(R.id.tv_level);
        // 60dp for the number, 14dp for 关; the server's count replaces the 0 when the page shows.
        setLevelText(mTextLevel, 0, 60, 14);
        // The cast assumes the scrollview id is a ScrollView; any other view type there throws
        // ClassCastException.
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) rootView.findViewById(R.id.scrollview));
    }
}
