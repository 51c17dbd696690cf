package com.bralerix.util;

import android.util.Log;

import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.settings.CrashReporter;

/**
 * The app's log: tags, a per-tag verbose switch (android.util.Log.isLoggable), errors to logcat,
 * and reported exceptions handed on to the crash reporter service.
 */
public final class LogUtils {
    private static final String TAG = "Keyboard";

    /** Builds the message only when the tag logs verbose. */
    public interface LogMessageSupplier {
        String getMessage();
    }

    private LogUtils() {
    }

    public static String makeTag(String name) {
        // Log tags longer than 23 characters are refused by isLoggable on older systems.
        return name.length() > 23 ? name.substring(0, 23) : name;
    }

    public static String createTag(String name) {
        return makeTag(name);
    }

    public static String getTag(String name) {
        return makeTag(name);
    }

    public static boolean isLoggable(String tag) {
        // The tag is cut here the same way, so a long tag is checked under the same name it logs
        // under.
        return Log.isLoggable(makeTag(tag), Log.VERBOSE);
    }

    public static boolean isEnabled(String tag) {
        return isLoggable(tag);
    }

    public static boolean isDebug(String tag) {
        return isLoggable(tag);
    }

    public static void log(String tag, LogMessageSupplier supplier) {
        if (isLoggable(tag)) {
            // The supplier runs only when verbose is on, so costly messages are not built
            // otherwise.
            Log.v(makeTag(tag), supplier.getMessage());
        }
    }

    public static void logError(Throwable t) {
        // Errors are all logged under "Keyboard", not the caller's tag.
        Log.e(TAG, null, t);
    }

    /** The label is a tag or a message; either way it is logged with the throwable. */
    public static void logError(String label, Throwable t) {
        Log.e(TAG, label, t);
    }

    public static void logError(String tag, String message, Throwable t) {
        // The tag becomes a prefix of the message, as "tag: message".
        Log.e(TAG, tag + ": " + message, t);
    }

    public static void logException(Throwable t) {
        // Reported by default.
        logException(null, t, true);
    }

    public static void logException(Throwable t, boolean report) {
        logException(null, t, report);
    }

    public static void logException(String label, Throwable t) {
        logException(label, t, true);
    }

    /** Logs the exception; with report set it also goes to the crash reporter. */
    public static void logException(String label, Throwable t, boolean report) {
        // Logged as a warning whether or not it is reported.
        Log.w(TAG, label, t);
        if (report) {
            // The reporter gets the throwable alone; the label stays in the log.
            ServiceManager.<CrashReporter>get(ServiceType.SERVICE_FABRIC).postException(t);
        }
    }

    public static void logThrowable(Throwable t) {
        // Logged only, never reported.
        logException(null, t, false);
    }

    public static void reportException(Throwable t) {
        logException(null, t, true);
    }

    public static void reportException(String label, Throwable t) {
        logException(label, t, true);
    }

    public static void reportExceptionWithMessage(String tag, String message, Throwable t) {
        // Same "tag: message" label as logError, but reported.
        logException(tag + ": " + message, t, true);
    }
}
