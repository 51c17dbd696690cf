package com.bralerix.util;

import com.android.inputmethod.latin.utils.LocaleUtils;
import com.bralerix.subtype.KeyboardSubtype;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The names a subtype is shown by: its language, and the name of its layout when the language
 * has more than one.
 */
public final class SubtypeKeys {
    /** Layout names by layout, for the layouts a language offers beside its usual one. */
    public static final Map<String, String> layoutLabels = new HashMap<>();
    /** Layouts by "locale:extra value", for subtypes made without one. */
    public static final Map<String, String> keyboardLayouts = new HashMap<>();

    private SubtypeKeys() {
    }

    /** The locale, or null for a locale string that names none. */
    public static Locale getLocaleInfo(String localeString) {
        return LocaleUtils.toLocale(localeString);
    }

    /**
     * @param shortLabel the language alone ("English") rather than with its country
     */
    public static String getLocaleLabel(KeyboardSubtype subtype, boolean shortLabel) {
        Locale locale = getLocaleInfo(subtype.getLocaleString());
        if (locale == null) {
            // A locale string that names no locale shows as an empty label.
            return "";
        }
        // Shown in the locale's own language: German gives "Deutsch" short and "Deutsch
        // (Deutschland)" in full.
        return shortLabel ? locale.getDisplayLanguage(locale) : locale.getDisplayName(locale);
    }

    public static String getLayoutLabel(KeyboardSubtype subtype) {
        return subtype.getLayoutLabel();
    }

    public static String getFallbackLabel(KeyboardSubtype subtype) {
        // The locale string as stored, as in "en_US".
        return subtype.getLocaleString();
    }
}
