package com.lz.localgamesssd.interfac;

public interface IUnlockSuccess {
    /**
     * @param unLockStatus 0 = 直接开放, 1 = 购买 VIP 后解锁, 2 = 看广告解锁
     */
    void onSuccess(int unLockStatus);
}
