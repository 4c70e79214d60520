/*
 * Holds one advertisement picture's address, read back through getUrl.
 */
package com.welvanex.identity.bean;

/**
 * 广告图片
 */
public class AdverBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
