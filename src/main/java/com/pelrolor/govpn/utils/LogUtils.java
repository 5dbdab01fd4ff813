package com.pelrolor.govpn.utils;

import android.util.Log;

/**
 * Debug (p) and error (e) lines to android.util.Log.
 */
public class LogUtils {
    public static void p(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
