package com.android.inputmethod.latin.utils;

import android.text.TextUtils;

import com.bralerix.subtype.KeyboardSubtype;
import com.nordara.keyboard.theme.fcbarcelona.R;

/**
 * The stored form of input styles: "locale:layout" items joined by ";".
 */
public final class SubtypeUtils {

    private SubtypeUtils() {
    }

    public static String joinSubtypes(String[] subtypes) {
        // Items are joined as given and are not checked for ";".
        return TextUtils.join(";", subtypes);
    }

    public static KeyboardSubtype create(String locale, String layout, String extraValue) {
        // Every subtype made here gets the flag true and the generic name string.
        return new KeyboardSubtype(locale, layout, true, R.string.subtype_generic, extraValue);
    }

    public static String toStylesString(KeyboardSubtype[] subtypes) {
        StringBuilder styles = new StringBuilder();
        for (KeyboardSubtype subtype : subtypes) {
            // ";" goes only between items: two subtypes give "en_US:qwerty;de:qwertz", and none
            // gives "".
            if (styles.length() > 0) {
                styles.append(';');
            }
            styles.append(subtype.getLocaleString()).append(':').append(subtype.getKeyboardLayout());
        }
        return styles.toString();
    }
}
