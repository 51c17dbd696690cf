package com.android.inputmethod.latin.utils;

import android.text.TextUtils;

/**
 * The caps mode at the end of a text, as TextUtils.getCapsMode gives it for an editor: characters
 * whenever asked, words after a space, sentences after a sentence end or at the start.
 */
public final class CapsModeUtils {

    private CapsModeUtils() {
    }

    /**
     * @param text the text before the cursor
     * @param reqModes the TextUtils.CAP_MODE_* flags the editor asks for
     * @param hasSpaceBefore whether a space is to come before the next character
     */
    public static int getCapsMode(CharSequence text, int reqModes, boolean hasSpaceBefore) {
        // Character caps go back whenever asked, whatever the text.
        int modes = reqModes & TextUtils.CAP_MODE_CHARACTERS;
        // With neither words nor sentences asked, the text is not looked at.
        if ((reqModes & (TextUtils.CAP_MODE_WORDS | TextUtils.CAP_MODE_SENTENCES)) == 0) {
            return modes;
        }
        int i = text.length();
        // Opening quotes and brackets before the cursor don't change the mode.
        while (i > 0 && "\"'([{".indexOf(text.charAt(i - 1)) >= 0) {
            i--;
        }
        int j = i;
        while (j > 0 && Character.isWhitespace(text.charAt(j - 1))) {
            j--;
        }
        // Nothing but whitespace and opening marks before the cursor counts as the start of the
        // text, which begins a word and a sentence.
        if (j == 0) {
            return modes | (reqModes & (TextUtils.CAP_MODE_WORDS | TextUtils.CAP_MODE_SENTENCES));
        }
        // No whitespace after the last character and none to come: the cursor is inside a word, so
        // nothing is added.
        if (j == i && !hasSpaceBefore) {
            return modes;
        }
        modes |= reqModes & TextUtils.CAP_MODE_WORDS;
        // Closing quotes and brackets may follow the sentence end, as in: He said "Go."
        while (j > 0 && "\"')]}".indexOf(text.charAt(j - 1)) >= 0) {
            j--;
        }
        // Only . ? and ! end a sentence. "Go." then a space gives sentence caps; "Go," gives word
        // caps only.
        if (j > 0 && ".?!".indexOf(text.charAt(j - 1)) >= 0) {
            modes |= reqModes & TextUtils.CAP_MODE_SENTENCES;
        }
        return modes;
    }
}
