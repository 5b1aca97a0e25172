/*
 * Holds a level-list reply: status plus one ItemsBean per level, where lv is the level as a String
 * and islock is a string flag.
 */
package com.lz.localgamesssd.bean;

import java.util.List;

/**
 * queryLevelsList 的返回
 */
public class SelectLevelBean {
    private int status;
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String lv;
        private String islock;  //"1" = 未解锁

        public String getLv() {
            return lv;
        }

        public String getIslock() {
            return islock;
        }
    }
}
