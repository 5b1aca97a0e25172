/*
 * Decides which scenes are locked and runs the unlock flow. checkUnLockStatus reports a key
 * unlocked when it is absent from the table, the user is VIP, or a stored per-key flag is set.
 * unLockScene reports success at once for open scenes and sends type 2 straight to the VIP
 * purchase click. Other types get a float offering a rewarded ad or VIP, and a finished ad stores
 * the flag so later checks pass.
 */
package com.lz.localgamesssd.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lz.localgamesssd.App;
import com.lz.localgamesssd.R;
import com.lz.localgamesssd.bean.ClickBean;
import com.lz.localgamesssd.bean.LockPointBean;
import com.lz.localgamesssd.interfac.IOnBtnClick;
import com.lz.localgamesssd.interfac.IUnlockSuccess;
import com.lz.localgamesssd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamesssd.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * 解锁点：哪些场景上锁、怎么解锁
 */
public class LockUtil {

    /**
     * 上锁的 key 与解锁方式："1" 看广告，"2" 仅 VIP；不在表中的 key 不上锁
     */
    private static final String[][] LOCK_POINTS = {
            {"sg", "1"},
            {"lg", "1"},
            {"cjss", "1"},
            {"pt2", "1"},
            {"pt3", "1"},
            {"pt4", "2"},
            {"help_zzgs", "1"},
            {"help_szfj", "2"},
    };

    public static LockPointBean checkUnLockStatus(String key) {
        LockPointBean bean = new LockPointBean();
        bean.setKey(key);
        // Keys missing from LOCK_POINTS stay unlocked, with no lock type set.
        bean.setUnlock(true);
        for (String[] point : LOCK_POINTS) {
            if (point[0].equals(key)) {
                bean.setLocktype(point[1]);
                // Example: for pt4, type 2, a non-VIP user stays locked unless a stored unlock
                // flag for pt4 exists.
                bean.setUnlock(UserAccountUtil.canUseVip(App.getContext())
                        || SharedPreferencesUtil.getInstance(App.getContext()).getUnLock(key));
            }
        }
        return bean;
    }

    /**
     * 解锁：0 已开放，2 看广告解锁，1 购买会员后解锁（由调用方在 paysuccess 后执行）
     */
    public static void unLockScene(Activity activity, LockPointBean bean, IUnlockSuccess iUnlockSuccess) {
        if (bean == null || bean.isUnlock()) {
            // Code 0 means nothing had to be unlocked; a null bean counts as open.
            iUnlockSuccess.onSuccess(0);
            return;
        }
        // Only type 2 skips the float; any other type, including 1, gets the choice float.
        if ("2".equals(bean.getLocktype())) {
            buyVip(activity, iUnlockSuccess);
            return;
        }
        ViewGroup flFloat = activity.findViewById(R.id.fl_float);
        FloatShowUtil.showUnLockFloat(activity, flFloat, new IOnBtnClick() {
            // Stops a second tap from starting another ad while one is playing; reset when the ad
            // ends or fails.
            private boolean isShowAd;

            @Override
            public void onClick(Object... parms) {
                if (parms == null || parms.length <= 0) {
                    return;
                }
                int which = (int) parms[0];
                if (which == 0) {//看广告
                    if (isShowAd) {
                        return;
                    }
                    isShowAd = true;
                    AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playShow(AdShowBean adShowBean) {
                        }

                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            isShowAd = false;
                            closeFloat(flFloat);
                            // The flag is stored before onSuccess(2), so a status check made
                            // inside that callback already sees the scene as unlocked.
                            SharedPreferencesUtil.getInstance(activity).setUnLock(bean.getKey(), true);
                            iUnlockSuccess.onSuccess(2);
                            if (adSuccessBean != null) {
                                // The scene is reported as unlock_ plus the key, e.g. unlock_sg.
                                GameActionUpLoadUtil.submitAdAction(activity, "unlock_" + bean.getKey(),
                                        adSuccessBean.getType(), adSuccessBean.getCodeid(), adSuccessBean.getClickCnt());
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            isShowAd = false;
                            // A null error or code -1 ends silently, with no toast.
                            if (adErrorBean == null || adErrorBean.getErrorCode() == -1) {
                                return;
                            }
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    });
                } else if (which == 1) {//充值会员
                    closeFloat(flFloat);
                    buyVip(activity, iUnlockSuccess);
                }
            }
        });
    }

    private static void buyVip(Activity activity, IUnlockSuccess iUnlockSuccess) {
        // Code 1 is sent before the czVip click is dispatched, so it marks the start of the
        // purchase flow, not a finished payment.
        iUnlockSuccess.onSuccess(1);
        ClickBean clickBean = new ClickBean();
        clickBean.setMethod("czVip");
        ClickUtil.click(activity, clickBean);
    }

    /**
     * Tolerates a layout without fl_float; hides the float and removes its content.
     */
    private static void closeFloat(ViewGroup flFloat) {
        if (flFloat != null) {
            flFloat.setVisibility(View.GONE);
            flFloat.removeAllViews();
        }
    }
}
