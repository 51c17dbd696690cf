package com.android.inputmethod.latin.utils;

/**
 * Questions about a word's caps mode (WordComposer's CAPS_MODE_* values).
 */
public final class InputModeUtils {

    private InputModeUtils() {
    }

    /** A word typed with shift off, not capitalized by the keyboard. */
    public static boolean isLowerCaseMode(int capsMode) {
        // Only 0 counts; every other caps mode is not lower case.
        return capsMode == 0;
    }
}
