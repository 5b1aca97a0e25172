/*
 * Read-only reply carrying a status code and a best_time string, both filled by field name.
 */
package com.lz.localgamesssd.bean;

/**
 * updateUserLevel / updateMrtzSuccess 的返回
 */
public class PassLevelBean {
    private int status;
    private String best_time;

    public int getStatus() {
        return status;
    }

    public String getBest_time() {
        return best_time;
    }
}
