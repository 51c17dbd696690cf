// Stand-in: Crashlytics. Crash reporting is not rebuilt: the user id and keys are kept, and a
// reported exception goes to the device log with them instead of a server.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

import java.util.Map;
import java.util.TreeMap;

public class Crashlytics extends Kit {
    private static final Map<String, String> keys = new TreeMap<>();
    private static String userIdentifier;

    private Crashlytics() {
    }

    public static class Builder {
        /**
         * The core is ignored, so a disabled core does not silence logException here.
         */
        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }

    public static synchronized void logException(Throwable throwable) {
        Log.e("Crashlytics", "user " + userIdentifier + " " + keys, throwable);
    }
}
