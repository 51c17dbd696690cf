package com.bralerix.utils;

/**
 * The extra value a subtype is stored with: its keyboard layout, and that it types ASCII.
 */
public final class SubtypeKeyUtils {

    private SubtypeKeyUtils() {
    }

    public static String getKey(String locale, String layout) {
        // The locale is not used; the value depends on the layout alone, so "qwerty" gives
        // "KeyboardLayoutSet=qwerty,AsciiCapable".
        return "KeyboardLayoutSet=" + layout + ",AsciiCapable";
    }
}
