package com.nordara.inputmethod;

import com.android.inputmethod.latin.utils.CodePointUtils;

/**
 * What the dictionaries look a word up by: the typed word, and the touch points of a gesture.
 */
public class ComposedData {
    public final InputPointers inputPointers;
    public final boolean isGesture;
    public final String typedWord;

    public ComposedData(InputPointers inputPointers, boolean isGesture, String typedWord) {
        this.inputPointers = inputPointers;
        this.isGesture = isGesture;
        this.typedWord = typedWord;
    }

    /**
     * Copies the typed word's code points into dest.
     *
     * @return their count, or -1 when they don't fit
     */
    public int fillCodes(int[] dest) {
        // Counts code points, not chars, so a surrogate pair takes one slot in dest.
        int[] codes = CodePointUtils.toCodePointArray(typedWord);
        // A word too long for dest returns -1 and leaves dest untouched.
        if (codes.length > dest.length) {
            return -1;
        }
        System.arraycopy(codes, 0, dest, 0, codes.length);
        return codes.length;
    }
}
