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
     * The last maxWords words of the text in text order, the word touching the end of the text
     * (the one being typed) included. A sentence end, or the start of the text, before them
     * begins a sentence.
     */
    public static NgramContext getNgramContext(CharSequence textBeforeCursor, String wordSeparators, int maxWords) {
        // Null text gives the empty context, not a sentence start.
        if (textBeforeCursor == null) {
            return NgramContext.EMPTY;
        }
        String text = textBeforeCursor.toString();
        int end = text.length();
        List<String> words = new ArrayList<>();
        boolean sentenceStart = false;
        while (words.size() < maxWords) {
            // Whitespace between words is skipped, however much.
            while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
                end--;
            }
            // A sentence end stops the look-back, and words before it are never taken. "Hi. how
            // are yo" with 3 words gives how, are, yo; with 4 it gives the same three and a
            // sentence start.
            if (end == 0 || ".?!".indexOf(text.charAt(end - 1)) >= 0) {
                sentenceStart = true;
                break;
            }
            int start = end;
            while (start > 0 && !isSeparator(text.charAt(start - 1), wordSeparators)) {
                start--;
            }
            // The char before is a separator that isn't whitespace, such as a comma. The search
            // stops there without a sentence start.
            if (start == end) {
                break;
            }
            // Words are found from the end back, so each goes in front to keep text order.
            words.add(0, text.substring(start, end));
            end = start;
        }
        return new NgramContext(sentenceStart, words.toArray(new String[0]));
    }

    private static boolean isSeparator(char c, String separators) {
        return Character.isWhitespace(c) || (separators != null && separators.indexOf(c) >= 0);
    }
}
