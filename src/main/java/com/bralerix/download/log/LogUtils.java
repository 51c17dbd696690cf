/*
 * Sends errors with stack traces to the Android log and swallows any failure while logging; debug
 * messages are dropped.
 */
package com.bralerix.download.log;

import android.util.Log;

public final class LogUtils {

    public static void logError(Throwable e) {
        try {
            Log.e("xinmei", null, e);
        } catch (Throwable ignored) {
        }
    }

    public static void logDebug(String msg) {
    }
}
