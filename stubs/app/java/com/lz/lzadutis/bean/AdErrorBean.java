// Stand-in for the maker's ad library (com.lz.lzadutis): an ad that failed (-1 = closed early).
package com.lz.lzadutis.bean;

public class AdErrorBean {
    private int errorCode;

    public AdErrorBean(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
