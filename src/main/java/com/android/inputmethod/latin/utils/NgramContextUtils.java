package com.android.inputmethod.latin.utils;

import com.nordara.inputmethod.NgramContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The words before the cursor that a suggestion looks back on.
 */
public final class NgramContextUtils {

    private NgramContextUtils() {
    }

    /**
     * The last maxPrevWords complete words of the text, the nearest first; the word being typed
     * (touching the end of the text) is left out. A sentence end, or no word at all, begins a
     * sentence.
     */
    public static NgramContext getNgramContext(CharSequence textBeforeCursor, String wordSeparators, int maxPrevWords) {
        if (textBeforeCursor == null) {
            return NgramContext.EMPTY;
        }
        String text = textBeforeCursor.toString();
        int end = text.length();
        // Skip the word at the cursor.
        while (end > 0 && !isSeparator(text.charAt(end - 1), wordSeparators)) {
            end--;
        }
        List<String> words = new ArrayList<>();
        while (words.size() < maxPrevWords) {
            while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
                end--;
            }
            if (end == 0 || ".?!".indexOf(text.charAt(end - 1)) >= 0) {
                return new NgramContext(true, words.toArray(new String[0]));
            }
            int start = end;
            while (start > 0 && !isSeparator(text.charAt(start - 1), wordSeparators)) {
                start--;
            }
            if (start == end) {
                break;
            }
            words.add(text.substring(start, end));
            end = start;
        }
        return new NgramContext(false, words.toArray(new String[0]));
    }

    private static boolean isSeparator(char c, String separators) {
        return Character.isWhitespace(c) || (separators != null && separators.indexOf(c) >= 0);
    }
}
