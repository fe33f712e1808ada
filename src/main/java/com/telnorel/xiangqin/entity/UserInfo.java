/*
 * Holds the current user's account, messaging, profile and device fields in one process-wide
 * object, and names the string keys those values are persisted under. UserConfigPreference
 * implements ContentKey to use these same keys, so the in-memory object and the stored preferences
 * share one naming scheme. This class itself never reads or writes storage.
 */
package com.telnorel.xiangqin.entity;

import java.io.File;

public final class UserInfo {
    public String uid;
    public String password;
    public String subAccountid;
    public String subToken;
    public String voipAccount;
    public String voipPwd;
    public String access_token;
    public String mobile;
    /**
     * These are plain ints with no range check here; UserConfigPreference reads the stored sex and
     * childsex as 1 when unset.
     */
    public int sex;
    public int childsex;
    public String surname;
    /**
     * This is a File here, whereas the stored AVATAR entry holds a path string.
     */
    public File avatar;
    public String devicetype;
    public String devicemark;
    public String baidu_userid;
    public String baidu_channelid;

    public interface ContentKey {
        public static final String UID = "uid";
        public static final String PASSWORD = "password";
        public static final String SUBACCOUNTID = "sub_accountid";
        public static final String SUBTOKEN = "sub_token";
        public static final String VOIPACCOUNT = "voip_account";
        public static final String VOIPPWD = "voip_pwd";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String MOBILE = "mobile";
        public static final String SEX = "sex";
        public static final String CHILD_SEX = "childsex";
        public static final String SURNAME = "surname";
        public static final String AVATAR = "avatar";
        public static final String DEVICETYPE = "devicetype";
        public static final String DEVICEMARK = "devicemark";
        public static final String BAIDU_SUERID = "baidu_userid";
        public static final String BAIDU_CHANNELID = "baidu_channelid";
        /**
         * This key has no matching field in UserInfo; UserConfigPreference stores it as a boolean.
         */
        public static final String ISlOGININ = "is_login";
    }

    private UserInfo() {

    }

    private static UserInfo userInfoInstance;

    /**
     * The single instance is created on the first call inside a lock on the class, so concurrent
     * first callers all get the same object, and it is never replaced after that.
     */
    public static UserInfo getUserInfo() {
        synchronized (UserInfo.class) {
            if (userInfoInstance == null) {
                synchronized (UserInfo.class) {
                    userInfoInstance = new UserInfo();
                }
            }
        }
        return userInfoInstance;
    }
}
