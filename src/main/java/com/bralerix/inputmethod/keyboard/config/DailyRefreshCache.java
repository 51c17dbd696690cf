/*
 * Base for caches refreshed at most once a day, holding listeners by weak reference in a
 * synchronized list.
 */
package com.bralerix.inputmethod.keyboard.config;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DailyRefreshCache<T> {
    private static final long REFRESH_INTERVAL_MS = TimeUnit.DAYS.toMillis(1);

    protected final List<WeakReference<T>> listeners = Collections.synchronizedList(new ArrayList<WeakReference<T>>());

    private long lastRefreshTime = 0;

    protected boolean isExpired() {
        long now = System.currentTimeMillis();
        return now - lastRefreshTime >= REFRESH_INTERVAL_MS;
    }

    protected void markRefreshed() {
        lastRefreshTime = System.currentTimeMillis();
    }

    protected void refresh() {
        // Hook for subclasses
    }

    public final void refreshIfExpired() {
        if (!isExpired()) {
            return;
        }
        // The time is recorded before refresh runs, so a failed refresh waits a full day; starting
        // from 0 makes the first call refresh.
        markRefreshed();
        refresh();
    }
}
