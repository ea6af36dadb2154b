/*
 * Each of the three log calls runs only when logLevel is at or below that call's level.
 */
package com.talvemex.fqgamesdk.utils;

import android.util.Log;

import java.util.Arrays;

// SDK log output, filtered by the level that the string fq_debug_level names.
public class LogUtils {

    private static final String TAG = "FQSDK_LOG";
    private static int logLevel = Log.DEBUG;

    public static void setLogLevel(String level) {
        // For example, "warn" becomes "WARN" at index 3, and Log.VERBOSE (2) + 3 gives 5, which is
        // Log.WARN. "NONE" gives 7, above ERROR, so all three calls go silent. An unknown name
        // keeps the current level.
        int index = Arrays.asList("VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "NONE").indexOf(level.toUpperCase());
        if (index >= 0) {
            logLevel = Log.VERBOSE + index;
        }
    }

    public static void d(String tag, String msg) {
        if (logLevel <= Log.DEBUG) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (logLevel <= Log.INFO) Log.i(tag, msg);
    }

    public static void e(String msg) {
        if (logLevel <= Log.ERROR) Log.e(TAG, msg);
    }
}
