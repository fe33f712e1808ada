/*
 * Wraps one private SharedPreferences file holding the login mobile, password and access token,
 * the user's avatar address, and a set of contact ids with a name and an address for each id. A
 * single instance is built on first use and kept for the life of the process, and each write
 * commits synchronously before returning. Per-contact entries are keyed by the contact id followed
 * by a fixed suffix, so ids and suffixes share one flat key space.
 */
package com.yuntongxun.kitsdk.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public final class ContactPreference {
	private static final String _USERNAME = "_username";
	private static final String _URL = "_url";
	public static final String MOBILE = "mobile";
	public static final String PASSWORD = "password";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String AVATAR_URL = "avatar_url";
	/**
	 * The editor is created once in the constructor and reused by most setters, while the mobile,
	 * password and token savers open a fresh editor on each call.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences preference;
	private static ContactPreference instance;
	private static final String KEY_IDSET = "idset";

	/**
	 * 获取单例
	 */
	public static ContactPreference getInstancee(Context context) {
		// The null check runs under the class lock, so concurrent first calls create only one
		// instance. The context from that first call chooses the file, and contexts passed on
		// later calls are ignored.
		synchronized (ContactPreference.class) {
			if (instance == null) {
				synchronized (ContactPreference.class) {
					instance = new ContactPreference(context);
				}
			}
			return instance;
		}
	}

	@SuppressLint("CommitPrefEdits")
	private ContactPreference(Context context) {
		preference = context.getSharedPreferences("contact_seccsionid",
				Context.MODE_PRIVATE);
		editor = preference.edit();
	}

	/**
	 * 获取电话号
	 */
	public String getMobile() {
		return preference.getString(MOBILE, null);
	}

	/**
	 * 保存电话号
	 */
	public void saveMobile(String mobile) {
		preference.edit().putString(MOBILE, mobile).commit();
	}

	/**
	 * 获取密码
	 */
	public String getPassword() {
		return preference.getString(PASSWORD, null);
	}

	/**
	 * 保存密码
	 */
	public void savePassword(String password) {
		preference.edit().putString(PASSWORD, password).commit();
	}

	/**
	 * 获取token
	 */
	public String getAccesstoken() {
		return preference.getString(ACCESS_TOKEN, null);
	}

	/**
	 * 保存token
	 */
	public void saveAccesstoken(String accesstoken) {
		preference.edit().putString(ACCESS_TOKEN, accesstoken).commit();
	}

	/**
	 * 设置setContactidSet
	 */

	public void setContactidStringSet(Set<String> contactidSet) {
		editor.putStringSet(KEY_IDSET, contactidSet).commit();
	}

	/**
	 * 获取setContactidSet
	 */
	public Set<String> getContactidStringSet() {
		// Returns null, not an empty set, when no id was ever stored.
		return preference.getStringSet(KEY_IDSET, null);
	}

	/**
	 * 增添Contactid
	 */

	public void addIdToStringSet(String id) {
		Set<String> storedSet = preference.getStringSet(KEY_IDSET, null);
		// 不能直接修改getStringSet返回的集合，需复制后再保存
		Set<String> idset = storedSet == null ? new HashSet<String>()
				: new HashSet<String>(storedSet);
		// A missing stored set starts out empty. Adding an id that is already present leaves the
		// set unchanged but still commits.
		idset.add(id);
		editor.putStringSet(KEY_IDSET, idset).commit();
	}

	/**
	 * 减少Contactid
	 */

	public void delIdToStringSet(String id) {
		Set<String> storedSet = preference.getStringSet(KEY_IDSET, null);
		if (storedSet != null) {
			// Writes nothing when the set is absent or does not contain the id.
			if (storedSet.contains(id)) {
				Set<String> idset = new HashSet<String>(storedSet);
				idset.remove(id);
				editor.putStringSet(KEY_IDSET, idset).commit();
			}
		}
	}

	/**
	 * 设置USERNAME
	 */

	public void setUsername(String id, String username) {
		// The key is the id plus a suffix, so id "42" gives "42_username" and a null id gives
		// "null_username".
		editor.putString(id + _USERNAME, username).commit();
	}

	/**
	 * 取USERNAME
	 */

	public String getUsername(String id) {
		return preference.getString(id + _USERNAME, null);
	}

	/**
	 * 设置URL
	 */

	public void setUrl(String id, String url) {
		editor.putString(id + _URL, url).commit();
	}

	/**
	 * 取URL
	 */

	public String getUrl(String id) {
		return preference.getString(id + _URL, null);
	}

	/**
	 * 设置头像URL
	 */

	public void setAvatarUrl(String url) {
		editor.putString(AVATAR_URL, url).commit();
	}

	/**
	 * 取头像URL
	 */

	public String getAvatarUrl() {
		return preference.getString(AVATAR_URL, null);
	}

	public void clearAvatarUrl() {
		editor.remove(AVATAR_URL).commit();
	}

}
