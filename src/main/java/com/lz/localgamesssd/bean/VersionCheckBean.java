/*
 * Version reply read by IndexActivity.versionCheck, which requires status 0 and a non-empty
 * versionname before passing versionname, note, url and dloadtype to the update dialog.
 */
package com.lz.localgamesssd.bean;

/**
 * versionCheck 的返回
 */
public class VersionCheckBean {
    private int status;
    private String versionname;
    private String forceupdate;
    private String note;
    private String url;
    private String dloadtype;

    public int getStatus() {
        return status;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getForceupdate() {
        return forceupdate;
    }

    public String getNote() {
        return note;
    }

    public String getUrl() {
        return url;
    }

    public String getDloadtype() {
        return dloadtype;
    }
}
