/*
 * Keeps a per-uid counter in the "connect_parent_num" preference file, which callers can read,
 * increment by one or delete.
 */
package com.telnorel.xiangqin.preference;

import android.content.Context;
import android.content.SharedPreferences;

public final class ConnectParentNumPreference {
    private SharedPreferences preference;

    private static ConnectParentNumPreference instance;

    private ConnectParentNumPreference(Context context) {
        preference = context.getSharedPreferences("connect_parent_num",
                Context.MODE_PRIVATE);
    }

    /**
     * The first context passed creates the instance; contexts passed on later calls are ignored.
     */
    public static ConnectParentNumPreference getInstance(Context context) {
        synchronized (ConnectParentNumPreference.class) {
            if (instance == null) {
                synchronized (ConnectParentNumPreference.class) {
                    instance = new ConnectParentNumPreference(context);
                }
            }
        }
        return instance;
    }

    public int getConnectNumByUid(String uid) {
        return preference.getInt(uid, 0);
    }

    /**
     * Reads the current value and writes back that value plus one: an unknown uid goes from 0 to
     * 1, and the next call takes it to 2.
     */
    public void saveConnectNumByUid(String uid) {
        int oldValue = getConnectNumByUid(uid);
        preference.edit().putInt(uid, (oldValue + 1)).commit();
    }

    /**
     * After removal, getConnectNumByUid returns 0 again.
     */
    public void removeConnectNumByUid(String uid) {
        preference.edit().remove(uid).commit();
    }

}
