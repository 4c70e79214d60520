/*
 * Holds one group member's display text and a boolean state, both readable and settable.
 */
package com.welvanex.identity.bean;

/**
 * 群组成员认证状态
 */
public class CharacDetailBean {

    private String content;
    /**
     * Defaults to false until set.
     */
    private boolean state;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
