/*
 * Login reply holding a status code with the userid and token strings; IOnWxLoginOrBind hands it
 * to its listener.
 */
package com.lz.localgamesssd.bean;

/**
 * 微信登录(wxLogin)的返回
 */
public class UserAccountBean {
    private int status;
    private String userid;
    private String token;

    public int getStatus() {
        return status;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }
}
