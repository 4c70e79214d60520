/*
 * Carries one person of an application with fields named as the server sends them, each read back
 * through a getter.
 */
package com.welvanex.identity.bean;

/**
 * 认证人员
 */
public class ApproveDetailUser {

    private String infoid;
    private String name;
    private String phone;
    private String id_num;
    private String rz_time;
    /**
     * 头像地址
     */
    private String image;
    /**
     * 认证状态 0:待认证 1:认证失败 2:已认证 3:已签名
     */
    private Integer is_finished;

    public String getInfoid() {
        return infoid;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getId_num() {
        return id_num;
    }

    public String getRz_time() {
        return rz_time;
    }

    public String getImage() {
        return image;
    }

    /**
     * Boxed so that a reply without this field leaves it null; unboxing that null to an int
     * throws.
     */
    public Integer getIs_finished() {
        return is_finished;
    }
}
