package com.bralerix.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.bralerix.util.PreferenceUtils;

/**
 * The app's default preferences, read and written by the type of the default value.
 */
public final class SharedPreferencesUtils {

    private SharedPreferencesUtils() {
    }

    /**
     * The overload is picked by the default's type, so a value must be read with the type it was
     * stored with. An int read through the boolean overload throws ClassCastException.
     */
    public static int get(Context context, String key, int defaultValue) {
        return PreferenceUtils.getInt(context, key, defaultValue);
    }

    public static boolean get(Context context, String key, boolean defaultValue) {
        return PreferenceUtils.getBoolean(context, key, defaultValue);
    }

    public static String get(Context context, String key, String defaultValue) {
        // A null default selects this overload, the only one taking a reference type.
        return PreferenceUtils.getString(context, key, defaultValue);
    }

    public static void put(Context context, String key, int value) {
        PreferenceUtils.putInt(context, key, value);
    }

    public static void put(Context context, String key, boolean value) {
        PreferenceUtils.putBoolean(context, key, value);
    }

    public static void put(Context context, String key, String value) {
        PreferenceUtils.putString(context, key, value);
    }

    public static void remove(Context context, String key) {
        // Removed asynchronously, like the writes.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }
}
