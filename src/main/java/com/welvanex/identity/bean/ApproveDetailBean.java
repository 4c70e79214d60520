/*
 * Carries the details of one certification application: the applicant, the connected company, the
 * organisation, the usage id with its display name, the purpose text and an rzid. Values are only
 * stored and returned through getters and setters, and no field is checked or converted.
 */
package com.welvanex.identity.bean;

import java.io.Serializable;

/**
 * Every field is a String, so Java serialization can write the whole object.
 */
public class ApproveDetailBean implements Serializable{

    /**
     * The creation time is kept as text; no date parsing happens here.
     */
    private String create_time;
    /**
     * 认证申请人
     */
    private String admin_id;
    /**
     * 接入公司
     */
    private String company_name;
    /**
     * 用途id
     */
    private String application_usage_id;
    /**
     * 申请用途
     */
    private String comment;
    private String rzid;
    /**
     * 单位名称
     */
    private String org_name;
    /**
     * 申请用途名称
     */
    private String usageName;


    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getApplication_usage_id() {
        return application_usage_id;
    }

    public void setApplication_usage_id(String application_usage_id) {
        this.application_usage_id = application_usage_id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRzid() {
        return rzid;
    }

    public void setRzid(String rzid) {
        this.rzid = rzid;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getUsageName() {
        return usageName;
    }

    public void setUsageName(String usageName) {
        this.usageName = usageName;
    }
}
