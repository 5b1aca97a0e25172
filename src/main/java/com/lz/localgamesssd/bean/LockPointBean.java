/*
 * Holds the unlock state for one key: unlock tells whether it is already open, and locktype,
 * compared as a string, picks between the VIP-only route and the advert route.
 */
package com.lz.localgamesssd.bean;

/**
 * 解锁点状态：locktype "2" 仅 VIP 可解锁，其它为看广告解锁
 */
public class LockPointBean {
    private String key;
    private boolean unlock;
    private String locktype;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    public String getLocktype() {
        return locktype;
    }

    public void setLocktype(String locktype) {
        this.locktype = locktype;
    }
}
