/*
 * Gates each log call on BuildConfig.DEBUG, so a release build prints none of them, and gathers
 * the version and Build fields into a map of strings.
 */
package com.telnorel.xiangqin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.telnorel.xiangqin.BuildConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Log wrappers that print only in a debug build, and the device information a crash report
 * carries.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (BuildConfig.DEBUG) {
            Log.w(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * The app's versionName and versionCode, then every field of android.os.Build.
     */
    public static Map<String, String> collectDeviceInfo(Context context) {
        Map<String, String> info = new HashMap<String, String>();
        try {
            // Failures here are logged with Log.e directly, not through e(), so they print in
            // release builds too.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            // A null versionName is stored as the text "null", the same way String.valueOf renders
            // a null Build field below.
            info.put("versionName", pi.versionName == null ? "null" : pi.versionName);
            info.put("versionCode", String.valueOf(pi.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("LogUtil", "collectDeviceInfo", e);
        }
        // Each field is read in its own try, so an unreadable field is logged and skipped while
        // the rest are still collected; field.get(null) reads static fields.
        for (Field field : Build.class.getFields()) {
            try {
                info.put(field.getName(), String.valueOf(field.get(null)));
            } catch (Exception e) {
                Log.e("LogUtil", "collectDeviceInfo", e);
            }
        }
        // A HashMap, so iterating it does not give back the insertion order.
        return info;
    }
}
