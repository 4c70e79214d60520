/*
 * Holds the logged-in user's fields as parsed; id, username and infoName are read back through
 * getters.
 */
package com.welvanex.identity.bean;

/**
 * 登录用户信息
 */
public class UserBean {

    private String id;
    /**
     * 身份证号
     */
    private String username;
    private String infoName;
    private String isDefault;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getInfoName() {
        return infoName;
    }
}
