/*
 * Holds the WeChat app ID and secret as static string constants.
 */
package com.telnorel.xiangqin.constants;

public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
}
