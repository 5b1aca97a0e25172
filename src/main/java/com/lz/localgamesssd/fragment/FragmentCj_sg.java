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
 * Each scene page shows a level label with the number large and "关" small.
 */
public class FragmentCj_sg extends BaseFragmentCjInner {
    //关卡数
    private TextView mTextLevel;
    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_sg;
    }

    @Override
    protected void onPageVisible() {
        Log.e("fewgfewg","onPageVisible: FragmentCj_sg");
    }

    @Override
    protected void initView(View rootView) {
        mTextLevel=rootView.findViewById(R.id.tv_level);
        //数字大号显示，"关"字小号显示
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("5"+"关");
        // Sizes are in dp because the second argument is true: 60dp for the digit, 14dp for 关.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(60,true);
        // The ranges assume a single digit: in "5关" the digit is index 0 and 关 is index 1, so a
        // two-digit level needs both ranges moved.
        stringBuilder.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sizeSpan = new AbsoluteSizeSpan(14,true);
        stringBuilder.setSpan(sizeSpan, 1, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTextLevel.setText(stringBuilder);
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) rootView.findViewById(R.id.scrollview));
    }
}
