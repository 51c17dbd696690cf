package com.android.inputmethod.latin.utils;

/**
 * The stored form of input styles: "locale:layout" items joined by ";".
 */
public final class SubtypeUtils {

    private SubtypeUtils() {
    }

    public static String joinSubtypes(String[] subtypes) {
        return String.join(";", subtypes);
    }
}
