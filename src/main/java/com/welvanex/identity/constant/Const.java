/*
 * Shared constants for the app's network calls. They hold a server base address, a request
 * timeout, client identification strings and endpoint paths. Each path is appended to the base
 * address to build a request URL.
 */
package com.welvanex.identity.constant;

public class Const {

    /*
     * 广告页计时器时长: 6000 ms
     */
    public static final int CDT_TIME = 6 * 1000;


    /*
     * 设置http请求TIMEOUT.
	 */
    public static final int TIMEOUT = 20000;

    /*
     * 服务器地址
     */
    public static String APP_URL_HTTP = "https://www.identity-service.example";

    /*
     * App终端标识
     */
    public static final String TERMINAL = "APP认证";
    /**
     * Fixed identification strings, kept as text rather than numbers.
     */
    public static final String CLIENT_TYPE = "1";
    public static final String CLIENT_ID = "1111";

    /*
     * APP URL: 接口路径, 请求地址为 APP_URL_HTTP + 路径
     */
    public static final String APP_URL_LOGIN = "/identity/app/login";//登录
    public static final String APP_URL_MSGCODE = "/identity/app/findpwd";//短信接口

    /**
     * The change-password and reset-password calls use different endpoints, chosen by whether the
     * user is logged in.
     */
    public static final String APP_URL_CHANGE_PSWD = "/identity/user/updateappuser";//修改密码接口(登录成功后修改密码接口)
    public static final String APP_URL_RESET_PSWD = "/identity/app/setNewPwd";//重置密码接口(未登录时)
    public static final String APP_URL_RESET_PHONE = "/identity/app/changephone";//重置手机号接口

    public static final String APP_URL_GET_GROUP = "/identity/app/getApplicationInfoByRzid";
    public static final String APP_URL_ADVER = "/identity/app/getPictures";
    public static final String APP_URL_APPLICATION_LIST = "/identity/app/applicationList";//审批列表
    public static final String APP_URL_APPLICATION_DETAIL = "/identity/app/getApplicationById";//审批信息(单个审批)

    /**
     * Lives under /identity/application rather than /identity/app, like APP_URL_ACTIVED.
     */
    public static final String APP_URL_SAVE_SIGN = "/identity/application/saveSign";

    public static final String APP_URL_VERSION = "/identity/app/getVersion";//版本更新

    public static final String APP_URL_ACTIVED = "/identity/application/activedApp";

}
