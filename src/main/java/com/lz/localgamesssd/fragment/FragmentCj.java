/*
 * Host tab with a four-item header and a ViewPager of BaseFragmentCjInner pages, whose child
 * fragments are built only the first time the tab becomes visible. Later visits re-send a visible
 * hint to the current child, unless the activity reports its page stopped. Callers can set
 * mIntWillSelctPage to request a child index; the next onPageVisible, or startInitPages on the
 * first visit, switches to it and resets it to -1. Header clicks and swipes both end in
 * setTitleStatus, which highlights the selected item.
 */
package com.lz.localgamesssd.fragment;

import android.graphics.Color;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamesssd.R;
import com.lz.localgamesssd.interfac.CustClickListener;
import com.lz.localgamesssd.utils.ScreenUtils;

import java.util.ArrayList;

public class FragmentCj extends BaseLazyFragment {


    private int mIntScreenWidth;

    private boolean mBooleanIsFirstVisible;//是否是第一次显示
    private FrameLayout mFrameSg, mFrameLg, mFrameJg, mFrameCjss;

    private TextView mTextSg, mTextLg, mTextJg, mTextCjss;
    private View mViewSg, mViewLg, mViewJg, mViewCjss;

    private ViewPager mViewpager;


    //当前等待可能显示的模块
    private int mIntWillSelctPage = -1;

    /**
     * Stores a child index to show on the next onPageVisible. -1 means none, and an index outside
     * the built list is ignored there and kept as is.
     */
    public void setmIntWillSelctPage(int mIntWillSelctPage) {
        this.mIntWillSelctPage = mIntWillSelctPage;
    }

    @Override
    protected void onPageVisible() {

        if (mActivity.isCanVercheck())
            mActivity.versionCheck();

        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;

            // startInitPages also consumes any pending index, so the check below finds -1 on this
            // first visit.
            startInitPages();

        } else {
            int currentItem = mViewpager.getCurrentItem();
            // The hint reaches BaseFragmentCjInner.setUserVisibleHint, which loads only while the
            // activity's selected page is FragmentCj and the child is prepared.
            if (currentItem < fragments.size() && mActivity != null && !mActivity.ismBooleanPageStop()) {
                fragments.get(currentItem).setUserVisibleHint(true);
            }
        }

        //切换到等待显示的模块
        if (mIntWillSelctPage >= 0 && mIntWillSelctPage < fragments.size()) {
            mViewpager.setCurrentItem(mIntWillSelctPage);
            setTitleStatus(mIntWillSelctPage);
            mIntWillSelctPage = -1;
        }

    }


    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_cj;
    }

    @Override
    protected void initView(View view) {
        mBooleanIsFirstVisible = true;

        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);

        mFrameSg = view.findViewById(R.id.fl_sg);
        mFrameLg = view.findViewById(R.id.fl_lg);
        mFrameJg = view.findViewById(R.id.fl_jg);
        mFrameCjss = view.findViewById(R.id.fl_cjss);

        mTextSg = view.findViewById(R.id.tv_sg);
        mTextLg = view.findViewById(R.id.tv_lg);
        mTextJg = view.findViewById(R.id.tv_jg);
        mTextCjss = view.findViewById(R.id.tv_cjss);

        mViewSg = view.findViewById(R.id.view_line_sg);
        mViewLg = view.findViewById(R.id.view_line_lg);
        mViewJg = view.findViewById(R.id.view_line_jg);
        mViewCjss = view.findViewById(R.id.view_line_cjss);

        mViewpager = view.findViewById(R.id.viewpager);
    }


    /**
     * 创建组件填充
     */
    private FragmentCj_sg fragmentSiGong;
    private FragmentCj_lg  fragmentLiuGong;
    private FragmentCj_jg fragmentJiuGong;
    private FragmentCj_cjss  fragmentChaoJiShaShou;
    /**
     * The index in this list is both the pager position and the header position, 0 to 3;
     * startInitPages fills it.
     */
    private ArrayList<BaseFragmentCjInner> fragments = new ArrayList<>();
    //viewpage填充fragment

    private void startInitPages() {
        fragmentSiGong = new FragmentCj_sg();
        fragmentLiuGong =  new FragmentCj_lg();
        fragmentJiuGong = new FragmentCj_jg();
        fragmentChaoJiShaShou = new FragmentCj_cjss();
        fragments.add(fragmentSiGong);
        fragments.add(fragmentLiuGong);
        fragments.add(fragmentJiuGong);
        fragments.add(fragmentChaoJiShaShou);
        FragmentManager fragmentManager = getChildFragmentManager();
        // Uses the child fragment manager because the pages are nested in this fragment; the
        // titles are just the strings 1 to 4.
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(fragmentManager, new String[]{"1", "2", "3", "4"}, fragments);
        mViewpager.setAdapter(myPagerAdapter);
        // A limit of size-1, here 3, keeps all four pages attached while swiping.
        mViewpager.setOffscreenPageLimit(fragments.size() - 1);
        ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                setTitleStatus(position);
            }
        };

        mViewpager.addOnPageChangeListener(mOnPageChangeListener);

        // The initial page is the pending index when valid, otherwise the first. The header is set
        // directly so it matches the starting page.
        if (mIntWillSelctPage >= 0 && mIntWillSelctPage < fragments.size()) {
            mViewpager.setCurrentItem(mIntWillSelctPage);
            setTitleStatus(mIntWillSelctPage);
            mIntWillSelctPage = -1;
        } else {
            mViewpager.setCurrentItem(0);
            setTitleStatus(0);
        }
        // Header clicks are wired only now, so taps before the first visit do nothing.
        mFrameSg.setOnClickListener(mClickListener);
        mFrameLg.setOnClickListener(mClickListener);
        mFrameJg.setOnClickListener(mClickListener);
        mFrameCjss.setOnClickListener(mClickListener);
    }


    private void setTitleStatus(int position) {
        // All four titles are first reset to 14dp, the unselected color and a hidden underline.
        // Then the title at position gets 20dp, the selected color and its underline. A position
        // outside 0 to 3 leaves all four unselected.
        mTextSg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTextLg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTextJg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTextCjss.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        int unSelectColor = Color.parseColor("#515151");
        int selectColor = Color.parseColor("#207a7a");
        mTextSg.setTextColor(unSelectColor);
        mTextLg.setTextColor(unSelectColor);
        mTextJg.setTextColor(unSelectColor);
        mTextCjss.setTextColor(unSelectColor);
        mViewSg.setVisibility(View.INVISIBLE);
        mViewLg.setVisibility(View.INVISIBLE);
        mViewJg.setVisibility(View.INVISIBLE);
        mViewCjss.setVisibility(View.INVISIBLE);

        switch (position) {
            case 0: {
                mTextSg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                mTextSg.setTextColor(selectColor);
                mViewSg.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                mTextLg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                mTextLg.setTextColor(selectColor);
                mViewLg.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                mTextJg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                mTextJg.setTextColor(selectColor);
                mViewJg.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                mTextCjss.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                mTextCjss.setTextColor(selectColor);
                mViewCjss.setVisibility(View.VISIBLE);
                break;
            }

        }
    }

    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) return;
        int vId = v.getId();
        if (vId == R.id.fl_sg) {
            // A null pager or a tap on the current item returns early; otherwise setCurrentItem
            // fires onPageSelected, which updates the header.
            if (mViewpager == null) return;
            if (mViewpager.getCurrentItem() == 0) return;
            mViewpager.setCurrentItem(0);
        } else if (vId == R.id.fl_lg) {
            if (mViewpager == null) return;
            if (mViewpager.getCurrentItem() == 1) return;
            mViewpager.setCurrentItem(1);
        } else if (vId == R.id.fl_jg) {
            if (mViewpager == null) return;
            if (mViewpager.getCurrentItem() == 2) return;
            mViewpager.setCurrentItem(2);
        } else if (vId == R.id.fl_cjss) {
            if (mViewpager == null) return;
            if (mViewpager.getCurrentItem() == 3) return;
            mViewpager.setCurrentItem(3);
        }


    }

    /**
     * 点击监听
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Serves the pre-built child list instead of creating new fragments in getItem.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        ArrayList<BaseFragmentCjInner> fragments;
        private String[] titles;

        public MyPagerAdapter(FragmentManager fm, String[] titles, ArrayList<BaseFragmentCjInner> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * Does nothing, so pages that leave the offscreen window are not removed from the child
         * fragment manager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //不销毁页面
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);

        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
