/*
 * Static helpers that read and write string, boolean, long and int values in one private
 * preferences file named "sysconfig", reached through the application instance from App.Companion.
 * Every accessor first fetches that file through getSysSharedPreferences. When there is no
 * application instance, getters return a fixed fallback (null, false or 0) instead of the caller's
 * default, and setters do nothing. The string, boolean and long setters write with commit, which
 * blocks until the write finishes, while the int setter uses apply, which returns before the disk
 * write.
 */
package com.pelrolor.govpn.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrolor.govpn.App;

public abstract class SharedPreferencesUitl {

    /**
     * Looks the file up again on every call and returns null when App.Companion.getInstance() is
     * null, so callers must null-check the result.
     */
    public static SharedPreferences getSysSharedPreferences() {
        if (App.Companion.getInstance() != null)
            return App.Companion.getInstance().getSharedPreferences("sysconfig", Context.MODE_PRIVATE);
        else
            return null;
    }

    public static String getUserDefaultString(String key, String defaultValue) {
        if (getSysSharedPreferences() != null)
            return getSysSharedPreferences().getString(key, defaultValue);
        else
            return null;
    }

    public static void setUserDefaultString(String key, String value) {
        if (getSysSharedPreferences() != null) {
            SharedPreferences.Editor editor = getSysSharedPreferences().edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static boolean getUserDefaultBool(String key, boolean defaultValue) {
        if (getSysSharedPreferences() != null)
            return getSysSharedPreferences().getBoolean(key, defaultValue);
        else
            return false;
    }

    public static void setUserDefaultBool(String key, boolean value) {
        if (getSysSharedPreferences() != null) {
            SharedPreferences.Editor editor = getSysSharedPreferences().edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static long getUserDefaultLong(String key, long defaultValue) {
        if (getSysSharedPreferences() != null)
            return getSysSharedPreferences().getLong(key, defaultValue);
        else
            return 0;
    }

    public static void setUserDefaultLong(String key, long value) {
        if (getSysSharedPreferences() != null) {
            SharedPreferences.Editor editor = getSysSharedPreferences().edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    /**
     * The context argument is not read; the file always comes from the application instance. The
     * result falls back to 0, not to defaultValue, when the file is unavailable.
     */
    public static int getUserDefaultInteger(Context context, String key, int defaultValue) {
        int value = 0;
        if (getSysSharedPreferences() != null)
            value = getSysSharedPreferences().getInt(key, defaultValue);
        return value;
    }

    public static void setUserDefaultInteger(Context context, String key, int value) {
        if (getSysSharedPreferences() != null) {
            SharedPreferences.Editor sp = getSysSharedPreferences().edit();
            sp.putInt(key, value);
            sp.apply();
        }
    }
}
