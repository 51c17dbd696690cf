/*
 * Scaffold, not the app's code: src/main/java/com/bralerix/analytics/AnalyticsManager.java stays
 * out of the build until the analytics issue brings it in. This placeholder has only what the
 * compiled code calls: events are not sent. Delete it when the real file joins the build.
 */
package com.bralerix.analytics;

import android.os.Bundle;

public class AnalyticsManager {
    private static final AnalyticsManager instance = new AnalyticsManager();

    public static synchronized AnalyticsManager getInstance() {
        return instance;
    }

    public void logEventWithFlags(String name, Bundle bundle, int flags) {
    }
}
