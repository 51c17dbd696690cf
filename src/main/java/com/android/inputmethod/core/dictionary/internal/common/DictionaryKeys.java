package com.android.inputmethod.core.dictionary.internal.common;

import com.nordara.inputmethod.Dictionary;

import java.util.Locale;
import java.util.Map;

/**
 * Names and keys of dictionaries, and lookups across them: the type name receivers know a dictionary by ("main", or
 * "main_emoji" for the emoji engine's), and locale names compared as dictionaries name them.
 */
public final class DictionaryKeys {
    private static final int EMOJI_ENGINE = 3;

    private DictionaryKeys() {
    }

    public static String toDictTypeName(int engineType, int dictType) {
        // Only the engine type counts; dictType never changes the name.
        return engineType == EMOJI_ENGINE ? "main_emoji" : "main";
    }

    /**
     * "en_US", "en-us" and "en_us" are one locale; a dictionary's locale named by its language
     * alone ("en") is the locale of each country's ("en_US").
     */
    public static boolean isSameLocale(String dictLocale, String locale) {
        if (dictLocale == null || locale == null) {
            return false;
        }
        String a = dictLocale.replace('-', '_').toLowerCase(Locale.ROOT);
        String b = locale.replace('-', '_').toLowerCase(Locale.ROOT);
        // This works one way only: ("en", "en_US") matches but ("en_US", "en") does not, and "en"
        // never matches "eng".
        return a.equals(b) || a.indexOf('_') < 0 && b.startsWith(a + "_");
    }

    /** Whether any of the dictionaries holds the word, or its lower case form when ignoreCase. */
    public static boolean contains(String word, Locale locale, Map<String, Dictionary> dictionaries,
            boolean ignoreCase) {
        if (word == null || word.isEmpty()) {
            return false;
        }
        String lower = word.toLowerCase(locale);
        for (Dictionary dictionary : dictionaries.values()) {
            // getFrequency gives -1 for an unknown word, hence > 0; with ignoreCase, "Hello"
            // matches a stored "hello".
            if (dictionary.getFrequency(word) > 0 || ignoreCase && dictionary.getFrequency(lower) > 0) {
                return true;
            }
        }
        return false;
    }
}
