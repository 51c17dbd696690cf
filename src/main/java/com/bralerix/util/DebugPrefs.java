/*
 * Reads debug switches stored as booleans in a private SharedPreferences file named dp_config;
 * both flags default to false when never set.
 */
package com.bralerix.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DebugPrefs {

    /**
     * Each lookup opens the preferences by name through the given context, so any context from the
     * same app sees the same values.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("dp_config", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Whether to use pre-api mode
     */
    public static boolean isPreApi(Context context) {
        return getBoolean(context, "dp_pre_api", false);
    }

    /**
     * Whether to use the debug api
     */
    public static boolean isDebugApi(Context context) {
        return getBoolean(context, "dp_debug_api", false);
    }
}
