package com.android.inputmethod.latin.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.HashMap;

/**
 * Resource values that depend on the device: orientation, display size, and device override
 * arrays. An override array item is "KEY=regex[:KEY=regex...],value", matched against this
 * build's HARDWARE, MODEL and MANUFACTURER; the first match wins, and an item without a condition
 * (no comma) is the default.
 */
public final class ResourceUtils {
    public static final String[] buildKeysAndValues = {
            "HARDWARE", Build.HARDWARE, "MODEL", Build.MODEL, "MANUFACTURER", Build.MANUFACTURER};
    public static final HashMap<String, String> buildKeyValues = new HashMap<>();
    public static final String buildKeyValuesDebugString;
    /** Resolved values by override array name. */
    public static final HashMap<String, String> deviceOverrideValueMap = new HashMap<>();

    static {
        // Entries are taken in key and value pairs. An odd last entry would be skipped.
        for (int i = 0; i + 1 < buildKeysAndValues.length; i += 2) {
            buildKeyValues.put(buildKeysAndValues[i], buildKeysAndValues[i + 1]);
        }
        buildKeyValuesDebugString = buildKeyValues.toString();
    }

    private ResourceUtils() {
    }

    /** The label of an activity of this app, or the app's own label. */
    public static int getTitleResId(Context context, Class<?> activityClass) {
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(new ComponentName(context, activityClass), 0);
            // An activity with no label of its own has labelRes 0 and takes the app's.
            return info.labelRes != 0 ? info.labelRes : context.getApplicationInfo().labelRes;
        } catch (PackageManager.NameNotFoundException e) {
            return context.getApplicationInfo().labelRes;
        }
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The suggestion selector bar doesn't fit above the short landscape keyboard. */
    public static boolean hidesSelectorBar(Context context) {
        // Follows orientation alone.
        return isLandscape(context);
    }

    public static int getDisplayHeight(Resources res) {
        return res.getDisplayMetrics().heightPixels;
    }

    /** Null when no item matches and the array has no default. */
    public static synchronized String getDeviceOverrideValue(Resources res, int overrideResId) {
        String name = res.getResourceEntryName(overrideResId);
        // containsKey, not a null check, so a cached null (no match and no default) is not worked
        // out again.
        if (deviceOverrideValueMap.containsKey(name)) {
            return deviceOverrideValueMap.get(name);
        }
        String value = null;
        String defaultValue = null;
        for (String item : res.getStringArray(overrideResId)) {
            // The value follows the last comma, so a condition may hold commas but a value may
            // not.
            int comma = item.lastIndexOf(',');
            if (comma < 0) {
                // With several items that have no condition, the last one is the default.
                defaultValue = item;
            } else if (value == null && matchesBuild(item.substring(0, comma))) {
                value = item.substring(comma + 1);
            }
        }
        value = value != null ? value : defaultValue;
        deviceOverrideValueMap.put(name, value);
        return value;
    }

    private static boolean matchesBuild(String condition) {
        // Every KEY=regex part must match. An unknown key, or a part without "=", fails the whole
        // condition.
        for (String part : condition.split(":")) {
            int eq = part.indexOf('=');
            String actual = eq < 0 ? null : buildKeyValues.get(part.substring(0, eq));
            // matches needs the whole build value to fit the regex, not just part of it.
            if (actual == null || !actual.matches(part.substring(eq + 1))) {
                return false;
            }
        }
        return true;
    }
}
