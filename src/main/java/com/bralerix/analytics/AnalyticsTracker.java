package com.bralerix.analytics;

import android.content.ClipboardManager;
import android.content.Context;

import com.bralerix.IMEApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Counts the keys typed until the count is sent, and keeps the texts copied lately: the clipboard
 * history, the newest first.
 */
public final class AnalyticsTracker {
    private static final AnalyticsTracker instance = new AnalyticsTracker();

    /** The clipboard history keeps this many texts at most. */
    static final int CLIPBOARD_HISTORY_SIZE = 10;

    private int keyInputs;
    private final List<String> clipboardHistory = new ArrayList<>();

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
        // Read and reset under one lock, so a key typed meanwhile counts in this flush or the
        // next, never in neither.
        keyInputs = 0;
        return count;
    }

    /** A text was copied: it goes first, once, and the oldest past the limit goes. */
    public void addClipboardItem(String text) {
        // Removing first makes a repeated text move to the front instead of showing twice.
        clipboardHistory.remove(text);
        clipboardHistory.add(0, text);
        if (clipboardHistory.size() > CLIPBOARD_HISTORY_SIZE) {
            // With 11 entries index 10 is the oldest, so the list stays at ten.
            clipboardHistory.remove(CLIPBOARD_HISTORY_SIZE);
        }
    }

    /** The texts copied lately, the newest first; the list follows later copies and removals. */
    public List<String> getClipboardHistory() {
        return Collections.unmodifiableList(clipboardHistory);
    }

    /**
     * position counts from the newest text, as in getClipboardHistory.
     */
    public void removeClipboardItem(int position) {
        clipboardHistory.remove(position);
    }

    /** Whether the clipboard holds something to paste. */
    public boolean isPasteEnabled() {
        ClipboardManager clipboard = (ClipboardManager) IMEApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // No clipboard service counts as nothing to paste.
        return clipboard != null && clipboard.hasPrimaryClip();
    }
}
