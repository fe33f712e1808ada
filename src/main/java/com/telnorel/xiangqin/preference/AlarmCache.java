/*
 * Records when the app was last actively used and later reports whether at least three days have
 * passed since then, using one private preference file.
 */
package com.telnorel.xiangqin.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class AlarmCache {
    private static final String ALARM_LONG_TIME = "ALARM_LONG_TIME_KEY";

    private static AlarmCache cache;

    /**
     * Created lazily, without locking.
     */
    public static AlarmCache getInstance() {
        if (cache == null) {
            cache = new AlarmCache();
        }
        return cache;
    }

    public void setUpUseAppTime(Context context) {
        SharedPreferences sharePre = context.getSharedPreferences(
                ALARM_LONG_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePre.edit();
        editor.putLong("active_use_time", Calendar.getInstance()
                .getTimeInMillis());
        editor.commit();
    }

    public boolean judgeWhetherRemind(Context context) {
        SharedPreferences sharePre = context.getSharedPreferences(
                ALARM_LONG_TIME, Context.MODE_PRIVATE);
        // Defaults to 0 when nothing was stored, so the difference is the whole epoch time and the
        // method returns true.
        long sharepreLoginTime = sharePre.getLong("active_use_time", 0);

        Calendar calendar = Calendar.getInstance();
        long timeDiffer = calendar.getTimeInMillis() - sharepreLoginTime;
        // 三天
        long interval = 259200000L;
        // Example: a time saved two days earlier gives 172800000 ms, which is below 259200000 (3 ×
        // 24 × 3600 × 1000), so there is no reminder; exactly three days returns true.
        return timeDiffer >= interval;
    }
}
