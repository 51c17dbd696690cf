package com.android.inputmethod.latin.utils;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Locale names as the dictionaries are named: lower case, parts joined by "_" ("pt-BR" and
 * "pt_BR" both give "pt_br").
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static String normalizeLocaleName(String localeName) {
        // Locale.ROOT keeps lower-casing the same whatever the device language.
        return localeName == null ? null : localeName.replace('-', '_').toLowerCase(Locale.ROOT);
    }

    /** "en_US" gives the locale en_US; null or empty gives null. */
    public static Locale toLocale(String localeName) {
        if (localeName == null || localeName.isEmpty()) {
            return null;
        }
        // The limit of 3 leaves later underscores in the variant: "a_B_c_d" has variant "c_d".
        String[] parts = localeName.split("_", 3);
        return parts.length == 1 ? new Locale(parts[0])
                : parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0], parts[1], parts[2]);
    }

    /** The language code the keyboard is named by: "zh_TW" keeps its region, others are the language alone. */
    public static String getLanguageCode(Resources res, Locale locale) {
        if (locale == null) {
            return null;
        }
        // "zh" with country TW gives "zh_TW". "zh" alone gives "zh", and "en_US" gives "en".
        return "zh".equals(locale.getLanguage()) && !locale.getCountry().isEmpty()
                ? locale.getLanguage() + "_" + locale.getCountry() : locale.getLanguage();
    }

    /** The device's locale, as "language_COUNTRY". */
    public static String getCurrentLocale() {
        Locale locale = Locale.getDefault();
        // With no country this is the language alone, and no "_".
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
    }

    public static boolean isChinese(Locale locale) {
        return "zh".equals(locale.getLanguage());
    }

    public static boolean isKorean(Locale locale) {
        return "ko".equals(locale.getLanguage());
    }

    public static boolean isJapanese(Locale locale) {
        return "ja".equals(locale.getLanguage());
    }
}
