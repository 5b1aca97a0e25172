/*
 * Callback taking any arguments; DialogUtil passes a single 0 or 1 for the pressed button.
 */
package com.lz.localgamesssd.interfac;

public interface IOnBtnClick {
    void onClick(Object... objects);
}
