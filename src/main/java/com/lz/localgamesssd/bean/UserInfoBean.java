/*
 * Profile reply holding an int status, with headurl, nickname and bindwx kept as Strings filled
 * straight from the reply keys.
 */
package com.lz.localgamesssd.bean;

/**
 * getUserInfo 的返回，headurl/nickname 为 URL 编码
 */
public class UserInfoBean {
    private int status;
    private String headurl;
    private String nickname;
    private String bindwx;

    public int getStatus() {
        return status;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBindwx() {
        return bindwx;
    }
}
