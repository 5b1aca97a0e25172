package com.lz.localgamesssd.fragment;

import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamesssd.R;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * This page has four level labels, one per difficulty tier, each with the count of its own tier.
 */
public class FragmentCj_jg extends BaseFragmentCjInner {
    //关卡数 
    private TextView mTextLevelJd,mTextLevelPt,mTextLevelKn,mTextLevelDs;
    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_jg;
    }

    @Override
    protected void onPageVisible() {
        Log.e("fewgfewg","onPageVisible: FragmentCj_jg");
        showPassedLevelCnt("pt1", mTextLevelJd, 35, 13);
        showPassedLevelCnt("pt2", mTextLevelPt, 35, 13);
        showPassedLevelCnt("pt3", mTextLevelKn, 35, 13);
        showPassedLevelCnt("pt4", mTextLevelDs, 35, 13);
    }

    @Override
    protected void initView(View rootView) {
        mTextLevelJd=rootView.findViewById(R.id.tv_level_jd);
        mTextLevelPt=rootView.findViewById(R.id.tv_level_pt);
        mTextLevelKn=rootView.findViewById(R.id.tv_level_kn);
        mTextLevelDs=rootView.findViewById(R.id.tv_level_ds);
        // 35dp for the number, 13dp for 关: smaller than the single-label pages so four labels fit.
        // The server's counts replace the 0 when the page shows.
        setLevelText(mTextLevelJd, 0, 35, 13);
        setLevelText(mTextLevelPt, 0, 35, 13);
        setLevelText(mTextLevelKn, 0, 35, 13);
        setLevelText(mTextLevelDs, 0, 35, 13);
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) rootView.findViewById(R.id.scrollview));
    }
}
