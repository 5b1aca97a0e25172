// Stand-in for the maker's ad library (com.lz.lzadutis): what is told when an ad shows.
package com.lz.lzadutis.bean;

public class AdShowBean {
    private String codeid;
    private String type;

    public AdShowBean(String codeid, String type) {
        this.codeid = codeid;
        this.type = type;
    }

    public String getCodeid() {
        return codeid;
    }

    public String getType() {
        return type;
    }
}
