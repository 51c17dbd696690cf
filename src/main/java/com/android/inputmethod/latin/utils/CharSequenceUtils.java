package com.android.inputmethod.latin.utils;

import android.text.SpannableStringBuilder;

/**
 * Joins texts, keeping their spans.
 */
public final class CharSequenceUtils {

    private CharSequenceUtils() {
    }

    /**
     * The result is a new builder holding both texts and their spans.
     */
    public static CharSequence concat(CharSequence first, CharSequence second) {
        return new SpannableStringBuilder(first).append(second);
    }
}
