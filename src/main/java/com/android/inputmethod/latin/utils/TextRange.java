package com.android.inputmethod.latin.utils;

import android.text.Spanned;
import android.text.style.SuggestionSpan;

/**
 * The word around the cursor in a piece of text: the word itself, how many of its chars are
 * before and after the cursor, and the suggestion spans the editor keeps on it.
 */
public final class TextRange {
    public final CharSequence text;
    private final CharSequence textAtCursor;
    private final int wordStart;
    private final int wordEnd;
    private final int cursor;

    public TextRange(CharSequence textAtCursor, int wordStart, int wordEnd, int cursor) {
        this.textAtCursor = textAtCursor;
        this.wordStart = wordStart;
        this.wordEnd = wordEnd;
        this.cursor = cursor;
        // subSequence throws unless 0 ≤ wordStart ≤ wordEnd ≤ the text's length. The getters also
        // assume the cursor lies between them. Word at 10 to 15 with cursor 12: count 5, start 2,
        // length 3.
        this.text = textAtCursor.subSequence(wordStart, wordEnd);
    }

    /** The length of the word, 0 when the cursor touches no word. */
    public int getSpanCount() {
        return wordEnd - wordStart;
    }

    /** The word's chars before the cursor. */
    public int getStart() {
        return cursor - wordStart;
    }

    /** The word's chars after the cursor. */
    public int getLength() {
        return wordEnd - cursor;
    }

    /** The suggestion spans that cover the whole word. */
    public SuggestionSpan[] getSpans() {
        if (!(textAtCursor instanceof Spanned)) {
            return new SuggestionSpan[0];
        }
        Spanned spanned = (Spanned) textAtCursor;
        // getSpans also returns spans that cover only part of the word; the loop keeps only those
        // covering all of it.
        SuggestionSpan[] spans = spanned.getSpans(wordStart, wordEnd, SuggestionSpan.class);
        int kept = 0;
        for (SuggestionSpan span : spans) {
            if (spanned.getSpanStart(span) <= wordStart && spanned.getSpanEnd(span) >= wordEnd) {
                // Kept spans are packed to the front of the same array, then cut to size.
                spans[kept++] = span;
            }
        }
        return java.util.Arrays.copyOf(spans, kept);
    }
}
