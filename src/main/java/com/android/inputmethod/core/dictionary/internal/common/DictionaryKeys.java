package com.android.inputmethod.core.dictionary.internal.common;

import java.util.Locale;

/**
 * Names and keys of dictionaries: the type name receivers know a dictionary by ("main", or
 * "main_emoji" for the emoji engine's), and locale names compared as dictionaries name them.
 */
public final class DictionaryKeys {
    private static final int EMOJI_ENGINE = 3;

    private DictionaryKeys() {
    }

    public static String toDictTypeName(int engineType, int dictType) {
        return engineType == EMOJI_ENGINE ? "main_emoji" : "main";
    }

    /** "en_US", "en-us" and "en_us" are one locale. */
    public static boolean isSameLocale(String a, String b) {
        return a != null && b != null
                && a.replace('-', '_').toLowerCase(Locale.ROOT).equals(b.replace('-', '_').toLowerCase(Locale.ROOT));
    }
}
