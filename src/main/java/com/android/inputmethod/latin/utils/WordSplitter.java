package com.android.inputmethod.latin.utils;

import java.util.Locale;

/**
 * The case cycle of a selection, each press of shift on a selection turning it to the next form:
 * as typed, all lower case, first letter of each word upper case, all upper case. The forms that
 * equal the typed text are skipped.
 */
public final class WordSplitter {
    private static final int NOT_A_MODE = -1;
    private static final int MODE_ORIGINAL = 0;
    private static final int MODE_ALL_LOWER = 1;
    private static final int MODE_FIRST_WORD_UPPER = 2;
    private static final int MODE_ALL_UPPER = 3;
    /**
     * Each value equals its own position, so getCurrentIndex returns a mode number from 0 to 3.
     */
    private static final int[] ROTATION = {MODE_ORIGINAL, MODE_ALL_LOWER, MODE_FIRST_WORD_UPPER, MODE_ALL_UPPER};

    private int cursorStart;
    private int cursorEnd;
    private String originalString;
    private String stringAfter;
    private int rotationIndex;
    private Locale locale;
    private String separators;
    private boolean started;
    private boolean active = true;

    /**
     * start and end bound the selected text; the cycle begins at the form as typed.
     */
    public void start(int start, int end, String text, Locale locale, String separators) {
        this.cursorStart = start;
        this.cursorEnd = end;
        this.originalString = text;
        this.stringAfter = text;
        // A null locale maps case with Locale.ROOT, and null separators leave whitespace as the
        // only word break.
        this.locale = locale == null ? Locale.ROOT : locale;
        this.separators = separators == null ? "" : separators;
        this.rotationIndex = 0;
        this.started = true;
        this.active = true;
    }

    /**
     * Positions and texts are kept; only contains and getCurrentIndex see the cycle as over.
     */
    public void reset() {
        started = false;
        rotationIndex = 0;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSetAt(int start, int end) {
        return start == cursorStart && end == cursorEnd;
    }

    public boolean contains(int start, int end) {
        return started && isSetAt(start, end);
    }

    /** The form now shown, or -1 when no cycle is under way. */
    public int getCurrentIndex() {
        return started ? ROTATION[rotationIndex] : NOT_A_MODE;
    }

    /** Moves to the next form that differs from the text now shown. */
    public void rotate() {
        String before = stringAfter;
        // Four steps at most: when no form differs, as with "123", the loop ends back on the form
        // it began with.
        for (int i = 0; i < ROTATION.length; i++) {
            rotationIndex = (rotationIndex + 1) % ROTATION.length;
            stringAfter = applyMode(ROTATION[rotationIndex]);
            if (!stringAfter.equals(before)) {
                break;
            }
        }
        // Case mapping can change the length, as "ß" upper-cased is "SS", so the end follows the
        // new text.
        cursorEnd = cursorStart + stringAfter.length();
    }

    /** Leaves out the whitespace at both ends of the selection. */
    public void trim() {
        int start = 0;
        int end = originalString.length();
        while (start < end && Character.isWhitespace(originalString.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(originalString.charAt(end - 1))) {
            end--;
        }
        // The end is taken from the old start before the start moves: "  ab " at 10 becomes 12 to
        // 14. All whitespace leaves an empty text at the old end.
        cursorEnd = cursorStart + end;
        cursorStart += start;
        originalString = originalString.substring(start, end);
        stringAfter = originalString;
    }

    public String getRecapitalizedString() {
        return stringAfter;
    }

    public int getNewCursorStart() {
        return cursorStart;
    }

    public int getNewCursorEnd() {
        return cursorEnd;
    }

    private String applyMode(int mode) {
        switch (mode) {
            case MODE_ALL_LOWER:
                return originalString.toLowerCase(locale);
            case MODE_ALL_UPPER:
                return originalString.toUpperCase(locale);
            case MODE_FIRST_WORD_UPPER:
                StringBuilder builder = new StringBuilder();
                boolean wordStart = true;
                for (int i = 0; i < originalString.length(); i++) {
                    String c = originalString.substring(i, i + 1);
                    builder.append(wordStart ? c.toUpperCase(locale) : c.toLowerCase(locale));
                    // The first character, and any after whitespace or a separator, is
                    // upper-cased: "hELLO wORLD" becomes "Hello World".
                    wordStart = Character.isWhitespace(c.charAt(0)) || separators.contains(c);
                }
                return builder.toString();
            default:
                return originalString;
        }
    }
}
