/*
 * Membership reply: an int status, isvip as a string flag and expire_date as an unparsed String.
 */
package com.lz.localgamesssd.bean;

/**
 * getUserVipInfo 的返回，isvip "1" = VIP
 */
public class VipInfoBean {
    private int status;
    private String isvip;
    private String expire_date;

    public int getStatus() {
        return status;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getExpire_date() {
        return expire_date;
    }
}
