package com.lz.localgamesssd.fragment;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamesssd.R;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * This page has four level labels, one per difficulty tier, all given the same styled text.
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
    }

    @Override
    protected void initView(View rootView) {
        mTextLevelJd=rootView.findViewById(R.id.tv_level_jd);
        mTextLevelPt=rootView.findViewById(R.id.tv_level_pt);
        mTextLevelKn=rootView.findViewById(R.id.tv_level_kn);
        mTextLevelDs=rootView.findViewById(R.id.tv_level_ds);
        //数字大号显示，"关"字小号显示
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("5"+"关");
        // Sizes are in dp because the second argument is true: 35dp for the digit, 13dp for 关.
        // These are smaller than the single-label pages so four labels fit.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(35,true);
        // The ranges assume a single digit: in "5关" the digit is index 0 and 关 is index 1, so a
        // two-digit level needs both ranges moved.
        stringBuilder.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sizeSpan = new AbsoluteSizeSpan(13,true);
        stringBuilder.setSpan(sizeSpan, 1, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // One builder feeds all four labels, so they always show the same count.
        mTextLevelJd.setText(stringBuilder);
        mTextLevelPt.setText(stringBuilder);
        mTextLevelKn.setText(stringBuilder);
        mTextLevelDs.setText(stringBuilder);
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) rootView.findViewById(R.id.scrollview));
    }
}
