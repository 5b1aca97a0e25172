/*
 * VIP rights depend only on the stored isVip flag read through SharedPreferencesUtil.
 */
package com.lz.localgamesssd.utils;

import android.content.Context;

import com.lz.localgamesssd.utils.CacheUtis.SharedPreferencesUtil;

public class UserAccountUtil {

    /**
     * 是否可以使用会员权益
     */
    public static boolean canUseVip(Context context) {
        return SharedPreferencesUtil.getInstance(context).getIsVip();
    }
}
