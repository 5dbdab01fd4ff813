/*
 * Formats each entry as the event's enum name, a space and the parameter map's toString. For
 * example, PingVPN with key "ip" and value "x" logs "PingVPN {ip=x}", and no parameters log
 * "PingVPN {}". The shorter overloads wrap their input in an empty or single-entry map and hand it
 * on. Events log at info level and errors at error level.
 */
package com.pelrolor.govpn.utils;

import android.util.Log;

import java.util.Collections;
import java.util.Map;

/**
 * Analytics events and errors, written to android.util.Log under the tag "Analysis".
 */
public class AnalysisEventUtils {
    private static final String TAG = "Analysis";

    public static void logEvent(AnalysisEventEnums event) {
        logEvent(event, Collections.<String, String>emptyMap());
    }

    public static void logEvent(AnalysisEventEnums event, String key, String value) {
        logEvent(event, Collections.singletonMap(key, value));
    }

    public static void logEvent(AnalysisEventEnums event, Map<String, String> params) {
        Log.i(TAG, event.name() + " " + params);
    }

    public static void logError(AnalysisEventEnums event, String key, String value) {
        Log.e(TAG, event.name() + " " + Collections.singletonMap(key, value));
    }
}
