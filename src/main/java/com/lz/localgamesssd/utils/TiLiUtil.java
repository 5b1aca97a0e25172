/*
 * Counts daily uses per key as a stored count plus the time of its last change. getSpentCntToday
 * treats the count as zero once that time falls on an earlier calendar day, so allowances reset at
 * local midnight. VIP users always pass hasTili, and cutTili records nothing for them.
 */
package com.lz.localgamesssd.utils;

import android.content.Context;

import com.lz.localgamesssd.utils.CacheUtis.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 体力：每个 key（tl_ 闯关，ts_ 提示）每天的免费次数，会员不限
 */
public class TiLiUtil {

    /**
     * 每天的免费次数
     */
    public static int getDefaultTiliCnt(String tiliKey) {
        if ("tl_cjss".equals(tiliKey)) {
            return 1;
        }
        // tl_cjss gets one free use a day; every other key gets three.
        return 3;
    }

    /**
     * 今天还剩的次数
     */
    public static int getHasTiliCnt(Context context, String tiliKey) {
        // Clamped at zero, so a stored count above the allowance never gives a negative remainder.
        return Math.max(0, getDefaultTiliCnt(tiliKey) - getSpentCntToday(context, tiliKey));
    }

    public static boolean hasTili(Context context, String tiliKey) {
        return UserAccountUtil.canUseVip(context) || getHasTiliCnt(context, tiliKey) > 0;
    }

    /**
     * 消耗一次
     */
    public static void cutTili(Context context, String tiliKey) {
        if (UserAccountUtil.canUseVip(context)) {
            return;
        }
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        // Example: two uses yesterday and none today reads as 0, so this stores 1 with today's
        // time.
        sp.setSpendTiLiCnt(tiliKey, getSpentCntToday(context, tiliKey) + 1);
        sp.setSpentTiliTime(tiliKey, System.currentTimeMillis());
    }

    /**
     * 清空今天已用次数（看广告赠送）
     */
    public static void clearTili(Context context, String tiliKey) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        sp.setSpendTiLiCnt(tiliKey, 0);
        // Storing the current time marks the zero as today's, giving the full allowance until the
        // day changes.
        sp.setSpentTiliTime(tiliKey, System.currentTimeMillis());
    }

    private static int getSpentCntToday(Context context, String tiliKey) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        // The default time zone decides where the day boundary falls.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String lastDay = format.format(new Date(sp.getSpentTiliTime(tiliKey)));
        if (!lastDay.equals(format.format(new Date()))) {
            return 0;
        }
        return sp.getSpendTiLiCnt(tiliKey);
    }
}
