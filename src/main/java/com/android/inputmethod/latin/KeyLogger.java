package com.android.inputmethod.latin;

import android.util.Log;

import com.bralerix.util.LogUtils;
import com.nordara.inputmethod.SuggestedWords;

/**
 * The typing log: each key, word, commit and correction, written when the "KeyLogger" tag is
 * enabled.
 */
public final class KeyLogger {
    private static final String TAG = "KeyLogger";

    private KeyLogger() {
    }

    private static void log(String message) {
        // The tag is checked only here, so callers build their message strings even while logging
        // is off.
        if (LogUtils.isEnabled(TAG)) {
            Log.d(TAG, message);
        }
    }

    public static void logKey(int code, int x, int y) {
        log("key " + code + " at " + x + "," + y);
    }

    public static void logKey(boolean character, int keyCode, long startTime) {
        // elapsedRealtime counts milliseconds since boot, so startTime must come from the same
        // clock.
        log((character ? "character " : "function ") + keyCode + " in "
                + (android.os.SystemClock.elapsedRealtime() - startTime) + " ms");
    }

    public static void logKey(int codePoint) {
        log("typed " + codePoint);
    }

    public static void logWord(String word) {
        log("word " + word);
    }

    public static void logSpace() {
        log("space");
    }

    public static void logReset() {
        log("reset");
    }

    public static void logCorrection() {
        log("correction");
    }

    public static void logAccept(String typed, String previous, String corrected) {
        // Written as taking the corrected word back to the typed one.
        log("revert " + corrected + " to " + typed + " after " + previous);
    }

    public static void logLearn(String previous, String typed, String committed) {
        log("commit " + committed + " for " + typed + " after " + previous);
    }

    public static void logCommit(WordComposer composer, SuggestedWords suggestions, int code) {
        // Only the code and the composer's word are written; the suggestions are not.
        log("delete " + code + " composing " + composer.getTypedWord());
    }

    public static void logTiming(long startTime) {
        log("suggestions in " + (android.os.SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
