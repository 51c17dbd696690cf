package com.bralerix.analytics;

/**
 * Counts the keys typed until the count is sent.
 */
public final class AnalyticsTracker {
    private static final AnalyticsTracker instance = new AnalyticsTracker();

    private int keyInputs;

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public synchronized void trackKeyInput() {
        keyInputs++;
    }

    /** The keys typed since the last flush, and a new count begins. */
    public synchronized int flush() {
        int count = keyInputs;
        keyInputs = 0;
        return count;
    }
}
