/*
 * Holds mutable static settings for the messaging kit; isShowCustom switches the custom chat
 * behaviour on or off at runtime.
 */
package com.telnorel.xiangqin.im.core;

/**
 * 配置相关信息
 *
 */
public class DataConstance {

    //是否显示自定义Item
    public static boolean isShowCustom = true;
    // 应用APPKEY
    public static String APPKEY = "YOUR_APP_KEY";
    // 应用APP_TOKEN
    public static String APPTOKEN = "YOUR_APP_TOKEN";
    // 云通讯分配的账号
    public static String ACCOUNT_SID = "YOUR_ACCOUNT_SID";
    // 云通讯验证的TOKEN
    public static String AUTH_TOKEN = "YOUR_AUTH_TOKEN";
    // 服务器分配的用户ID
    public static String USERID = "";

    /**
     * Empty by default, like USERID.
     */
    public static String VOIPACCOUNT = "";
    public static String VOIPPWD = "";
}
