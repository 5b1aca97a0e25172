/*
 * Callback receiving a login or bind result; IndexActivity stores one and returns it from its
 * getter.
 */
package com.lz.localgamesssd.interfac;

import com.lz.localgamesssd.bean.UserAccountBean;

public interface IOnWxLoginOrBind {
    void onBindOrLoginResult(UserAccountBean mUserBean);
}
