/*
 * Lays out level tiles sized from the screen width and colours each one by its lock state. The
 * constructor sets a 5 dp gap and works out the tile side so that five tiles with their side
 * margins span the width. convert applies those sizes, paints locked levels grey, and gives a
 * darker colour to an unlocked level whose next level is locked. Each tile's click passes its
 * position to SelectLevelActivity.onLevelClick.
 */
package com.lz.localgamesssd.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamesssd.R;
import com.lz.localgamesssd.activity.SelectLevelActivity;
import com.lz.localgamesssd.bean.SelectLevelBean;
import com.lz.localgamesssd.interfac.CustClickListener;
import com.lz.localgamesssd.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SelectLevelAdapter extends CommonAdapter<SelectLevelBean.ItemsBean> {
    private int itemSize;
    private int itemJianJu;
    private SelectLevelActivity mActivity;

    public SelectLevelAdapter(SelectLevelActivity mActivity, int layoutId, int screenWidth, List<SelectLevelBean.ItemsBean> datas) {
        super(mActivity, layoutId, datas);
        this.mActivity = mActivity;
        itemJianJu = ScreenUtils.getFitScreenSizeDp2Px(mActivity, 5);
        // Each tile has a left and a right margin of itemJianJu, so five tiles use ten gaps. For
        // example, a screenWidth of 1080 px with a 15 px gap leaves 930 px, which gives tiles of
        // 186 px.
        float diTuWidth = screenWidth - itemJianJu * 10;
        itemSize = (int) (diTuWidth * 1.0f / 5);
    }

    @Override
    protected void convert(ViewHolder holder, SelectLevelBean.ItemsBean bean, final int position) {
        FrameLayout flContainer = holder.getView(R.id.fl_container);
        // The cast needs fl_container's parent in the row layout to be a LinearLayout; any other
        // parent type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) flContainer.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        // The bottom margin is twice the side gap, which spaces the rows apart.
        layoutParams.bottomMargin = itemJianJu * 2;
        layoutParams.rightMargin = itemJianJu;
        layoutParams.leftMargin = itemJianJu;
        flContainer.setLayoutParams(layoutParams);

        String lv = bean.getLv();
        String islock = bean.getIslock();
        TextView tvLevel = holder.getView(R.id.tv_level);
        tvLevel.setText(lv);
        if ("1".equals(islock)) {//已锁定
            GradientDrawable lockDrawable = new GradientDrawable();
            lockDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(mContext, 3));
            lockDrawable.setColor(Color.parseColor("#d3d3d3"));
            flContainer.setBackground(lockDrawable);
            tvLevel.setTextColor(Color.parseColor("#f3f3f3"));
        } else {//已解锁
            SelectLevelBean.ItemsBean nextBean = null;
            // Looks one item ahead. The last item has no next item, so when unlocked it always
            // gets the lighter colour.
            if (position < getItemCount() - 1) {
                nextBean = getDatas().get(position + 1);
            }
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(mContext, 3));
            if (nextBean!=null && "1".equals(nextBean.getIslock())){//当前关卡A已解锁，并且后一个关卡B未解锁  那么A的背景色用比较深的颜色
                gradientDrawable.setColor(Color.parseColor("#207a7a"));
            }else{
                gradientDrawable.setColor(Color.parseColor("#55aa99"));
            }
            flContainer.setBackground(gradientDrawable);
            tvLevel.setTextColor(Color.parseColor("#e6fffe"));
        }


        // A new listener is set on every bind and captures this bind's position, so a recycled
        // tile reports the level it now shows.
        flContainer.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                mActivity.onLevelClick(position);
            }
        });
    }
}
