package com.android.inputmethod.latin;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.utils.InputTypeUtils;

/**
 * What the current editor allows, read from its input type: suggestions, auto-correction and
 * smart punctuation are for plain text fields, not for passwords, addresses or numbers; number
 * and phone pads have no space bar.
 */
public final class InputAttributes {
    private final int inputType;
    public final boolean suggestionStripOn;
    public final boolean inputTypeNoAutoCorrect;
    public final boolean smartPunctuation;
    public final boolean spaceBarVisible;

    public InputAttributes(EditorInfo editorInfo, boolean isFullscreenMode) {
        // A null editor counts as TYPE_NULL, whose class is none of these. It gets no suggestions
        // and a visible space bar.
        inputType = editorInfo == null ? InputType.TYPE_NULL : editorInfo.inputType;
        int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        boolean text = inputClass == InputType.TYPE_CLASS_TEXT;
        // Variation values overlap between classes, so this test only matters together with the
        // text check below.
        boolean address = variation == InputType.TYPE_TEXT_VARIATION_URI
                || variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_FILTER;
        boolean secret = InputTypeUtils.isPasswordInputType(inputType);
        suggestionStripOn = text && !secret && !address
                && (inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == 0;
        // Auto-correction is off wherever the strip is off, which includes fields flagged
        // NO_SUGGESTIONS.
        inputTypeNoAutoCorrect = !suggestionStripOn;
        // Unlike the strip, smart punctuation ignores the NO_SUGGESTIONS flag.
        smartPunctuation = text && !secret && !address;
        spaceBarVisible = inputClass != InputType.TYPE_CLASS_PHONE && inputClass != InputType.TYPE_CLASS_NUMBER;
    }

    /** An editor without text (TYPE_NULL) takes deletes as key events. */
    public boolean isSmartDelete() {
        return inputType == InputType.TYPE_NULL;
    }

    public boolean isSameInputType(EditorInfo editorInfo) {
        return editorInfo != null && editorInfo.inputType == inputType;
    }

    /**
     * Whether the editor's private IME options name the key, given as "package.key" or, with a
     * null package, as the bare key; the options are a comma-separated list.
     */
    public static boolean inPrivateImeOptions(String packageName, String key, EditorInfo editorInfo) {
        if (editorInfo == null || editorInfo.privateImeOptions == null) {
            return false;
        }
        final String option = packageName != null ? packageName + "." + key : key;
        // Items are trimmed, so "a.b, c.d" names both "a.b" and "c.d".
        for (String item : editorInfo.privateImeOptions.split(",")) {
            if (item.trim().equals(option)) {
                return true;
            }
        }
        return false;
    }
}
