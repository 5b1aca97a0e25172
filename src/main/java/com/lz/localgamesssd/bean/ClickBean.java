/*
 * Holds a click action as three strings: ClickUtil switches on method, reads a url key from the
 * JSON in config for the web-view methods, and uses url for the browser and feedback actions.
 */
package com.lz.localgamesssd.bean;

/**
 * 点击事件：method 说明做什么，config 为 JSON 参数，url 为直接打开的地址
 */
public class ClickBean {
    private String method;
    private String config;
    private String url;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
