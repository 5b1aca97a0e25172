/*
 * Holds today's challenge reply. Unlike JingDianShuDuLevelBean, lv is a String rather than an int
 * level, tz_success and best_time are strings, and this class is not Serializable.
 */
package com.lz.localgamesssd.bean;

/**
 * queryMrtzToday 的返回
 */
public class MrtzTodayBean {
    private int status;
    private String tz_success;
    private String best_time;
    private String lv;
    private int maxWrongTimes;
    private LevelDataBean levelData;

    public int getStatus() {
        return status;
    }

    public String getTz_success() {
        return tz_success;
    }

    public String getBest_time() {
        return best_time;
    }

    public String getLv() {
        return lv;
    }

    public int getMaxWrongTimes() {
        return maxWrongTimes;
    }

    public LevelDataBean getLevelData() {
        return levelData;
    }
}
