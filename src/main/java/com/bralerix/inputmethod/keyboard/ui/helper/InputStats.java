package com.bralerix.inputmethod.keyboard.ui.helper;

import android.content.Context;
import android.os.SystemClock;

import com.bralerix.subtype.KeyboardSubtype;
import com.bralerix.subtype.SubtypeContainer;
import com.bralerix.util.LogUtils;

/**
 * Counts of a typing session: corrections committed and deletes, and whether suggestions started
 * showing in it.
 */
public final class InputStats {
    private static final String TAG = "InputStats";
    /**
     * All counts are static: there is one session for the whole process, shared by every caller.
     */
    public static boolean sessionStarted;
    private static int corrections;
    private static int deletes;

    private InputStats() {
    }

    /** A word was committed: the next word begins a new session. */
    public static void startNewSession(Context context) {
        sessionStarted = false;
        corrections = 0;
        deletes = 0;
    }

    public static void onCorrectionCommitted() {
        corrections++;
    }

    public static void onTextDeleted() {
        deletes++;
    }

    public static void logEnabledLanguages(Context context) {
        if (LogUtils.isEnabled(TAG)) {
            StringBuilder languages = new StringBuilder();
            for (KeyboardSubtype subtype : SubtypeContainer.getInstance().getActiveSubtypes()) {
                // Each locale is followed by a space, so the logged line ends with one.
                languages.append(subtype.getLocaleString()).append(' ');
            }
            android.util.Log.d(TAG, "languages " + languages);
        }
    }

    /** The paste chip offers a copied text. */
    public static void truncateText(Context context, String text) {
        // text must be non-null while this tag's logging is on. When logging is off, text is never
        // read.
        if (LogUtils.isEnabled(TAG)) {
            android.util.Log.d(TAG, "paste offered, " + text.length() + " chars");
        }
    }

    /** The chip's text was pasted; shownAt is the elapsed realtime the chip offered it at. */
    public static void truncateTextWithTimestamp(Context context, String text, long shownAt) {
        if (LogUtils.isEnabled(TAG)) {
            // shownAt must come from SystemClock.elapsedRealtime. For example, shownAt 10000 and
            // now 12500 logs 2500 ms, while a wall-clock value would give a meaningless
            // difference.
            android.util.Log.d(TAG, "pasted " + text.length() + " chars after "
                    + (SystemClock.elapsedRealtime() - shownAt) + " ms");
        }
    }

    /** The language changed: the session's counts start again. */
    public static void refreshDictionaries(Context context) {
        startNewSession(context);
    }
}
