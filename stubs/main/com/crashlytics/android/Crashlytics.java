// Plain stand-in for the Crashlytics SDK class com.crashlytics.android.Crashlytics.
package com.crashlytics.android;

import android.util.Log;

/**
 * Crash-report logging; here a message only goes to android.util.Log.
 */
public class Crashlytics {
    private Crashlytics() {
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
