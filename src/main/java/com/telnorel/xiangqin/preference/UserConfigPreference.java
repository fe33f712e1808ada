/*
 * Persists the signed-in user's account, messaging credentials, profile, device and UI state in
 * the "userconfig" preference file through one shared instance. Implementing UserInfo.ContentKey
 * lets most accessors use those key names unqualified. The attention counters, timestamps,
 * first-input flag and location ids instead use private keys declared next to their accessors.
 * Each getter supplies its own default when the entry is missing, and each saver commits a single
 * key synchronously.
 */
package com.telnorel.xiangqin.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnorel.xiangqin.entity.UserInfo;

public final class UserConfigPreference implements UserInfo.ContentKey {

    private SharedPreferences preference;

    private static UserConfigPreference instance;

    private UserConfigPreference(Context context) {
        preference = context.getSharedPreferences("userconfig",
                Context.MODE_PRIVATE);
    }

    /**
     * Exposes the underlying SharedPreferences, so callers can read or write any key directly,
     * including ones without a typed accessor here.
     */
    public SharedPreferences getPreferences() {
        return preference;
    }

    /**
     * The first context creates the instance; any context passed afterwards is ignored.
     */
    public static UserConfigPreference getInstance(Context context) {
        synchronized (UserConfigPreference.class) {
            if (instance == null) {
                synchronized (UserConfigPreference.class) {
                    instance = new UserConfigPreference(context);
                }
            }
        }
        return instance;
    }

    /**
     * String getters in this class return null when their entry has never been saved.
     */
    public String getUid() {
        return preference.getString(UID, null);
    }

    public void saveUid(String uid) {
        preference.edit().putString(UID, uid).commit();
    }

    public String getPassword() {
        return preference.getString(PASSWORD, null);
    }

    public void savePassword(String password) {
        preference.edit().putString(PASSWORD, password).commit();
    }

    public String getSubAccountid() {
        return preference.getString(SUBACCOUNTID, null);
    }

    public void saveSubAccountid(String subaccountid) {
        preference.edit().putString(SUBACCOUNTID, subaccountid).commit();
    }

    public String getSubToken() {
        return preference.getString(SUBTOKEN, null);
    }

    public void saveSubToken(String subtoken) {
        preference.edit().putString(SUBTOKEN, subtoken).commit();
    }

    public String getVoipAccount() {
        return preference.getString(VOIPACCOUNT, null);
    }

    public void saveVoipAccount(String voipaccount) {
        preference.edit().putString(VOIPACCOUNT, voipaccount).commit();
    }

    public String getVoipPwd() {
        return preference.getString(VOIPPWD, null);
    }

    public void saveVoipPwd(String voippwd) {
        preference.edit().putString(VOIPPWD, voippwd).commit();
    }

    public String getAccesstoken() {
        return preference.getString(ACCESS_TOKEN, null);
    }

    public void saveAccesstoken(String accesstoken) {
        preference.edit().putString(ACCESS_TOKEN, accesstoken).commit();
    }

    public String getMobile() {
        return preference.getString(MOBILE, null);
    }

    public void saveMobile(String mobile) {
        preference.edit().putString(MOBILE, mobile).commit();
    }

    public int getSex() {
        // Defaults to 1, not 0, when no sex has been saved.
        return preference.getInt(SEX, 1);
    }

    public void saveSex(int sex) {
        preference.edit().putInt(SEX, sex).commit();
    }

    public int getChildsex() {
        // Same default of 1 as getSex.
        return preference.getInt(CHILD_SEX, 1);
    }

    public void saveChildsex(int childsex) {
        preference.edit().putInt(CHILD_SEX, childsex).commit();
    }

    public String getSurname() {
        return preference.getString(SURNAME, null);
    }

    public void saveSurname(String surname) {
        preference.edit().putString(SURNAME, surname).commit();
    }

    /**
     * Returns the stored path string, unlike UserInfo.avatar, which is a File.
     */
    public String getAvatarPath() {
        return preference.getString(AVATAR, null);
    }

    public void saveAvatarPath(String avatar) {
        preference.edit().putString(AVATAR, avatar).commit();
    }
    
    /**
     * Removes the entry, so getAvatarPath returns null again.
     */
    public void clearAvatarPath() {
        preference.edit().remove(AVATAR).commit();
    }

    public String getDevicetype() {
        return preference.getString(DEVICETYPE, null);
    }

    public void saveDeviceType(String devicetype) {
        preference.edit().putString(DEVICETYPE, devicetype).commit();
    }

    public String getDevicemark() {
        return preference.getString(DEVICEMARK, null);
    }

    public void saveDevicemark(String devicemark) {
        preference.edit().putString(DEVICEMARK, devicemark).commit();
    }

    public boolean getIsLogin() {
        // A missing entry means not logged in.
        return preference.getBoolean(ISlOGININ, false);
    }

    public void saveIsLogin(boolean islogin) {
        preference.edit().putBoolean(ISlOGININ, islogin).commit();
    }

    /**
     * Keys from here on are private to this class rather than part of ContentKey.
     */
    private static final String AVATAR_LAST_UPDATETIME = "avatar_lastupdatetime";

    public long getAvatarLastChangeTime() {
        // Returns 0 when the avatar time was never saved.
        return preference.getLong(AVATAR_LAST_UPDATETIME, 0);
    }

    public void saveAvatarLastUpdateTime(long time) {
        preference.edit().putLong(AVATAR_LAST_UPDATETIME, time).commit();
    }

    public String getBaiduUserId() {
        // BAIDU_SUERID maps to the key "baidu_userid".
        return preference.getString(BAIDU_SUERID, null);
    }

    public void saveBaiduUserId(String userid) {
        preference.edit().putString(BAIDU_SUERID, userid).commit();
    }

    public String getBaiduChannelId() {
        return preference.getString(BAIDU_CHANNELID, null);
    }

    public void saveBaiduChannelId(String channelid) {
        preference.edit().putString(BAIDU_CHANNELID, channelid).commit();
    }

    private static final String ATTENTION_LAST_UPDATETIME = "attention_lastupdatetime";

    public long getAttentionLastUpdateTime() {
        // When no time is stored, this returns the current clock time at the moment of the call
        // rather than 0, so the result changes from one call to the next until a value is saved.
        return preference.getLong(ATTENTION_LAST_UPDATETIME,
                System.currentTimeMillis());
    }

    public void saveAttentionLastUpdateTime(long time) {
        preference.edit().putLong(ATTENTION_LAST_UPDATETIME, time).commit();
    }

    /**
     * Stored under the key "bgzNum"; a missing entry reads as 0.
     */
    private static final String ATTENTION_ME_NUM = "bgzNum";

    public int getAttentionMeNum() {
        return preference.getInt(ATTENTION_ME_NUM, 0);
    }

    public void saveAttentionMeNum(int num) {
        // Overwrites the count; there is no increment helper for it here.
        preference.edit().putInt(ATTENTION_ME_NUM, num).commit();
    }

    private static final String ATTENTION_EACHOTHER = "eachOtherNum";

    public int getAttentionEachOtherNum() {
        return preference.getInt(ATTENTION_EACHOTHER, 0);
    }

    public void saveAttentionEachOtherNum(int num) {
        preference.edit().putInt(ATTENTION_EACHOTHER, num).commit();
    }

    private static final String IS_FIRST_COMPLETE_PERSONINFO = "is_first_complete_personinfo";

    public boolean getFirstInputPersonInfo() {
        // Returns false until saveIsFirstInputPersonInfo stores true.
        return preference.getBoolean(IS_FIRST_COMPLETE_PERSONINFO, false);
    }

    public void saveIsFirstInputPersonInfo(boolean flag) {
        preference.edit().putBoolean(IS_FIRST_COMPLETE_PERSONINFO, flag)
                .commit();
    }

    /**
     * 上次提醒完善信息的时间
     */
    private static final String LAST_REMIND_TIMESTAMP = "last_remind_timestamp";

    public long getLastRemindTimestamp() {
        // Returns 0 when no reminder time has been saved.
        return preference.getLong(LAST_REMIND_TIMESTAMP, 0);
    }

    public void saveLastRemindTimestamp(long time) {
        // The caller supplies the timestamp; no clock is read here.
        preference.edit().putLong(LAST_REMIND_TIMESTAMP, time).commit();
    }
    private static final String PROVINCE_ID = "provinceid";

    public int getProvinceid() {
        // Returns 9 when no province id has been saved; clearProvinceid removes the entry, so this
        // default comes back.
        return preference.getInt(PROVINCE_ID, 9);
    }

    public void saveProvinceid(int provinceid) {
        preference.edit().putInt(PROVINCE_ID, provinceid).commit();
    }
    
    public void clearProvinceid() {
        preference.edit().remove(PROVINCE_ID).commit();
    }

    private static final String CITY_ID = "cityid";

    public int getCityid() {
        // Defaults to 73 when unset, and again after clearCityid.
        return preference.getInt(CITY_ID, 73);
    }

    public void saveCityid(int cityid) {
        preference.edit().putInt(CITY_ID, cityid).commit();
    }
    
    public void clearCityid() {
        preference.edit().remove(CITY_ID).commit();
    }

    private static final String DISTRICT_ID = "districtid";

    public int getDistrictid() {
        // Defaults to 719 when unset, and again after clearDistrictid.
        return preference.getInt(DISTRICT_ID, 719);
    }

    public void saveDistrictid(int districtid) {
        preference.edit().putInt(DISTRICT_ID, districtid).commit();
    }
    
    public void clearDistrictid() {
        preference.edit().remove(DISTRICT_ID).commit();
    }
}
