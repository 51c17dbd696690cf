/*
 * Gates android.util.Log output under one tag. Messages go out only after setEnabled(true), and by
 * default each one is prefixed with the simple class name and method name of its caller.
 */
package com.torberio.fontsdk.util;

import android.util.Log;

import java.util.regex.Pattern;

public class LogUtils {

    private static boolean enabled = false;
    private static int level = Log.WARN;

    private static String TAG = "TypefaceKit";
    public static boolean includeCaller = true;

    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
    }

    public static void info(Object msg) {
        // level is Log.WARN (5), so this check and the one in error both pass, and only enabled
        // decides.
        if (enabled && level >= 3) {
            Log.i(TAG, buildMessage(msg));
        }
    }

    public static void error(Object msg) {
        if (enabled && level >= 1) {
            Log.e(TAG, buildMessage(msg));
        }
    }

    private static String buildMessage(Object msg) {
        if (msg == null) {
            msg = "";
        }

        if (includeCaller) {
            // Frame 4 is taken as the code that called info or error. For example, class
            // "com.a.Foo" and method "bar" give "Foo bar ==> msg".
            StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
            String callingMethod = caller.getMethodName();
            String[] arr = caller.getClassName().split(Pattern.quote("."));
            String callingClass = arr[arr.length - 1];
            return String.format("%s %s ==> %s", callingClass, callingMethod, msg);
        } else {
            return msg.toString();
        }
    }



}
