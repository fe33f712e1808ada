package com.telnorel.xiangqin.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made on the first call and kept in preferences, so it stays the same for this
 * installation.
 */
public class DeviceUUID {

    private static final String PREFS_NAME = "device_uuid";
    private static final String KEY_UUID = "uuid";

    public static String getMyUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Null means no id has been made yet for this installation. Clearing the app's data makes
        // a new one.
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes before returning, so the next call reads the same id.
            sp.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }
}
