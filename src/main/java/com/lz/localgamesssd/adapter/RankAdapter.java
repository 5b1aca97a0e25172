/*
 * Binds one leaderboard row per RankBean.ItemsBean: the rank number, a medal and background for
 * the first three positions, the avatar, the nickname and the elapsed time. The first row also
 * gets a drawable with only its top corners rounded. Rows are recycled, so every branch sets each
 * view it touches, and each empty-field case clears its view. This keeps a reused row from showing
 * another row's medal, colour, avatar or text.
 */
package com.lz.localgamesssd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamesssd.R;
import com.lz.localgamesssd.bean.RankBean;
import com.lz.localgamesssd.utils.GlideUtils.GlideUtil;
import com.lz.localgamesssd.utils.ScreenUtils;
import com.lz.localgamesssd.utils.Time2StringUtil;
import com.lz.localgamesssd.utils.UnicodeUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

/**
 * 排行adapter
 */
public class RankAdapter extends CommonAdapter<RankBean.ItemsBean>{
    /**
     * layoutId is the row layout that CommonAdapter inflates, and it must contain every id looked
     * up in convert.
     */
    public RankAdapter(Context context, int layoutId, List<RankBean.ItemsBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, RankBean.ItemsBean bean, int position) {
        LinearLayout llContent = holder.getView(R.id.ll_content);
        TextView tvRank = holder.getView(R.id.tv_rank);
        ImageView ivRank = holder.getView(R.id.iv_rank);
        //排名序号
        String rank = bean.getRank();
        // With no rank text the number falls back to position + 1, so list index 0 shows 1.
        if (!TextUtils.isEmpty(rank)){
            tvRank.setText(rank);
        }else{
            tvRank.setText((position + 1) + "");
        }
        // Styling follows list position, not the rank string, so a row whose rank text says 5 but
        // sits first still gets the first-place look.
        if (position==0){
            //第一名
            tvRank.setTextColor(Color.parseColor("#ffefcd"));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor("#cbe9ea"));
            int topLeft = ScreenUtils.getFitScreenSizeDp2Px(mContext,4);
            int topRight = ScreenUtils.getFitScreenSizeDp2Px(mContext,4);
            int bottomLeft = ScreenUtils.getFitScreenSizeDp2Px(mContext,0);
            int bottomRight = ScreenUtils.getFitScreenSizeDp2Px(mContext,0);
            // GradientDrawable takes eight values, an x and a y radius per corner, in the order
            // top-left, top-right, bottom-right, bottom-left. With 4 dp on top and 0 below, only
            // the upper corners are rounded.
            gradientDrawable.setCornerRadii(new float[]{topLeft,topLeft,topRight,topRight,bottomRight,bottomRight,bottomLeft,bottomLeft});
            llContent.setBackground(gradientDrawable);
            ivRank.setVisibility(View.VISIBLE);
            ivRank.setImageResource(R.mipmap.nub1);
        }else if (position==1){
            //第二名
            tvRank.setTextColor(Color.parseColor("#ffefcd"));
            ivRank.setVisibility(View.VISIBLE);
            ivRank.setImageResource(R.mipmap.nub2);
            llContent.setBackgroundColor(Color.parseColor("#d7edec"));
        }else if (position==2){
            //第三名
            tvRank.setTextColor(Color.parseColor("#ffefcd"));
            ivRank.setVisibility(View.VISIBLE);
            ivRank.setImageResource(R.mipmap.nub3);
            llContent.setBackgroundColor(Color.parseColor("#eaf5f2"));
        }else{
            //其他名
            tvRank.setTextColor(Color.parseColor("#979797"));
            // INVISIBLE, unlike GONE, keeps the icon's space in the layout. Clearing the drawable
            // stops a recycled medal from showing again.
            ivRank.setVisibility(View.INVISIBLE);
            ivRank.setImageDrawable(null);
            llContent.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        //头像
        ImageView ivHead = holder.getView(R.id.iv_head);
        String headurl = bean.getHeadurl();
        if (!TextUtils.isEmpty(headurl)){
            // The stored URL is percent-decoded with URLDecoder before GlideUtil loads it as a
            // circle.
            GlideUtil.loadCircleBitmap(mContext,ivHead, URLDecoder.decode(headurl));
        }else{
            ivHead.setImageDrawable(null);
        }
        //昵称
        TextView tvNickname = holder.getView(R.id.tv_nickname);
        String nickname = bean.getNickname();
        if (!TextUtils.isEmpty(nickname)) {
            // The nickname is URL-decoded first and then passed through
            // UnicodeUtil.unicodeToString.
            tvNickname.setText(UnicodeUtil.unicodeToString(URLDecoder.decode(nickname)));
        }else{
            tvNickname.setText("");
        }

        //用时
        TextView tvTime = holder.getView(R.id.tv_time);
        String timesec = bean.getTimesec();
        if (!TextUtils.isEmpty(timesec)) {
            // timesec must be an integer count of seconds in text form. Long.parseLong throws
            // NumberFormatException on anything else, such as "12.5".
            tvTime.setText(Time2StringUtil.second2TimeSecond(Long.parseLong(timesec)));
        }else{
            tvTime.setText("");
        }
    }
}
