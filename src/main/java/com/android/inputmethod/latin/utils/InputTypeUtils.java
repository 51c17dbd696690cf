package com.android.inputmethod.latin.utils;

import android.text.InputType;

/**
 * Questions about an editor's input type.
 */
public final class InputTypeUtils {

    private InputTypeUtils() {
    }

    public static boolean isPasswordInputType(int inputType) {
        int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        // Variation bits mean different things in each class, so each is compared only within its
        // class.
        if (inputClass == InputType.TYPE_CLASS_TEXT) {
            return variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
        }
        return inputClass == InputType.TYPE_CLASS_NUMBER
                && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
    }

    public static boolean isNumberOrPhoneInputType(int inputType) {
        int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        // Date and time fields count here too.
        return inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_PHONE
                || inputClass == InputType.TYPE_CLASS_DATETIME;
    }
}
