package com.android.inputmethod.latin.utils;

import java.util.Locale;

/**
 * Locale names as the dictionaries are named: lower case, parts joined by "_" ("pt-BR" and
 * "pt_BR" both give "pt_br").
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static String normalizeLocaleName(String localeName) {
        return localeName == null ? null : localeName.replace('-', '_').toLowerCase(Locale.ROOT);
    }
}
