package com.android.inputmethod.latin.utils;

import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    /** The word with its first letter in upper case, as the locale writes it. */
    public static String capitalizeFirst(String word, Locale locale) {
        if (word == null || word.isEmpty()) {
            return word;
        }
        // Offset by code point, so a first letter outside the basic plane is upper-cased whole.
        int first = word.offsetByCodePoints(0, 1);
        // The locale changes the result: in Turkish "i" becomes "İ".
        return word.substring(0, first).toUpperCase(locale) + word.substring(first);
    }
}
