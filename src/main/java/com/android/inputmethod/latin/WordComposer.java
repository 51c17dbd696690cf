package com.android.inputmethod.latin;

import com.android.inputmethod.latin.utils.CodePointUtils;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.nordara.inputmethod.ComposedData;
import com.nordara.inputmethod.InputPointers;

/**
 * The word being composed: its code points, the cursor's place in it, its caps mode, and the
 * word a separator would commit in place of it (the auto-correction).
 */
public class WordComposer {
    public static final int CAPS_MODE_OFF = 0;

    private final StringBuilder typedWord = new StringBuilder();
    private int codePointCount;
    private int cursorPositionWithinWord;
    private int capsMode = CAPS_MODE_OFF;
    private int capitalCount;
    private String previousWord;
    /** The word was set whole, as a gesture or a restored word, not typed letter by letter. */
    private boolean revertible;
    private InputPointers pointers;

    public WordComposer() {
    }

    /** A copy, to trim without changing the original. */
    public WordComposer(WordComposer other) {
        typedWord.append(other.typedWord);
        codePointCount = other.codePointCount;
        cursorPositionWithinWord = other.cursorPositionWithinWord;
        capsMode = other.capsMode;
        capitalCount = other.capitalCount;
        previousWord = other.previousWord;
        revertible = other.revertible;
        // The pointers are shared with the original, while the text and counts are copied.
        pointers = other.pointers;
    }

    public void reset() {
        typedWord.setLength(0);
        codePointCount = 0;
        cursorPositionWithinWord = 0;
        capsMode = CAPS_MODE_OFF;
        capitalCount = 0;
        previousWord = null;
        revertible = false;
        pointers = null;
    }

    /**
     * @param x the touch point, -1 when the letter did not come from a touch
     */
    public void addCodePoint(int codePoint, int x, int y) {
        // x and y are not kept; only the text, the count and the capital count change.
        typedWord.appendCodePoint(codePoint);
        codePointCount++;
        // Typing always puts the cursor at the end of the word.
        cursorPositionWithinWord = codePointCount;
        if (Character.isUpperCase(codePoint)) {
            capitalCount++;
        }
    }

    /** Deletes the last code point typed. */
    public void commitComposing() {
        if (codePointCount == 0) {
            return;
        }
        // codePointBefore takes a surrogate pair whole, and charCount gives 2 for it. A character
        // outside the BMP therefore goes as one code point.
        int last = typedWord.codePointBefore(typedWord.length());
        typedWord.setLength(typedWord.length() - Character.charCount(last));
        codePointCount--;
        cursorPositionWithinWord = codePointCount;
        // Keeps capitalCount equal to the number of upper-case code points left.
        if (Character.isUpperCase(last)) {
            capitalCount--;
        }
    }

    /**
     * Commits the word and starts a new one.
     *
     * @param committedWord what goes into the editor for the typed word
     * @param separator what goes after it
     * @param previousWord the word before it
     * @return the committed word, for taking an auto-correction back
     */
    public InputMode commitWord(int type, String committedWord, String separator, String previousWord) {
        // The committed text becomes the InputMode's typedWord, and the composer's own text
        // becomes its correctedWord.
        InputMode committed = new InputMode(capsMode, committedWord, getTypedWord(), separator, previousWord);
        // Reset only after the InputMode is built, since building it reads the text and capsMode.
        reset();
        return committed;
    }

    public String getTypedWord() {
        return typedWord.toString();
    }

    public void setTypedWord(CharSequence word) {
        // reset also clears the caps mode, the previous word and the pointers.
        reset();
        for (int codePoint : CodePointUtils.toCodePointArray(word.toString())) {
            addCodePoint(codePoint, -1, -1);
        }
        // Set after the loop, because reset cleared it.
        revertible = true;
    }

    /** The word, on the keyboard it is shown on. */
    public void setTypedWord(CharSequence word, Keyboard keyboard) {
        setTypedWord(word);
    }

    /** The word as if typed letter by letter. */
    public void setComposingWord(String word) {
        setTypedWord(word);
        // Cleared after setTypedWord set it.
        revertible = false;
    }

    public int getLength() {
        return codePointCount;
    }

    public int size() {
        return codePointCount;
    }

    public boolean isComposing() {
        return codePointCount > 0;
    }

    public boolean isComposingWord() {
        return isComposing();
    }

    public boolean isRevertible() {
        return revertible;
    }

    /** The cursor is before the end of the word, which is then left rather than typed into. */
    public boolean isActive() {
        // False for an empty word, where cursor and length are both 0.
        return cursorPositionWithinWord < codePointCount;
    }

    public boolean isCursorInsideWord() {
        return isActive();
    }

    /**
     * Moves the cursor within the word by delta code points.
     *
     * @return whether the cursor stays in the word
     */
    public boolean moveCursorInsideWord(int delta) {
        int position = cursorPositionWithinWord + delta;
        // The end of the word is a valid place. In "cat" with the cursor at 2, delta 1 gives 3;
        // delta 2 gives 4 and returns false, leaving the cursor as it was.
        if (position < 0 || position > codePointCount) {
            return false;
        }
        cursorPositionWithinWord = position;
        return true;
    }

    /** The cursor is this many code points into the word. */
    public void setCodePointLength(int position) {
        // Not checked against the length. A value at or past it makes isActive false, and one
        // below makes it true.
        cursorPositionWithinWord = position;
    }

    /** The caps mode the word began in: 0 off, 1 shift, 3 shift lock, 5 auto shift, 7 auto caps lock. */
    public void setCapsMode(int capsMode) {
        this.capsMode = capsMode;
    }

    /** The first letter is upper case, by hand or by the caps mode. */
    public boolean isCapitalized() {
        // True whenever a caps mode is on, even when the first letter is lower case.
        return capsMode != CAPS_MODE_OFF || (codePointCount > 0 && Character.isUpperCase(typedWord.codePointAt(0)));
    }

    public boolean isAllCaps() {
        // From two letters on, every letter must be a capital. A single letter or an empty word
        // counts as all caps only under shift lock (3) or auto caps lock (7).
        return codePointCount > 1 ? capitalCount == codePointCount : capsMode == 3 || capsMode == 7;
    }

    public String getPreviousWord() {
        return previousWord;
    }

    /** The auto-correction a separator commits in place of the typed word. */
    public void setPreviousWord(String word) {
        // The same field that getPreviousWord and getPredictedWord read; reset clears it.
        previousWord = word;
    }

    /** The word the suggestions predict, which a separator does not correct the typed word to. */
    public String getPredictedWord() {
        return previousWord;
    }

    public void setPointers(InputPointers pointers) {
        this.pointers = pointers;
    }

    public void deleteLast() {
        commitComposing();
    }

    /** What the dictionaries look the word up by. */
    public ComposedData getComposedData() {
        // A word without pointers is passed with a new InputPointers(0) and counts as not a
        // gesture.
        return new ComposedData(pointers == null ? new InputPointers(0) : pointers, isGesture(), getTypedWord());
    }

    /** The word came from a gesture's touch points. */
    public boolean isGesture() {
        return pointers != null;
    }

    /** The apostrophes that end the word, which suggestions get back after the lookup. */
    public int getSuffixLength() {
        int length = 0;
        // Counts trailing apostrophes in chars, which equal code points for '. "rock'n'" gives 1,
        // and "''" gives 2.
        while (length < typedWord.length() && typedWord.charAt(typedWord.length() - 1 - length) == '\'') {
            length++;
        }
        return length;
    }

    public int getCapsMode() {
        return capsMode;
    }

    public boolean isShiftActive() {
        return capsMode != CAPS_MODE_OFF;
    }

    public boolean isFirstCharUpper() {
        return codePointCount > 0 && Character.isUpperCase(typedWord.codePointAt(0));
    }

    public boolean isAllUpper() {
        return codePointCount > 1 && capitalCount == codePointCount;
    }

    /** The word began a sentence: it started in an automatic shift. */
    public boolean isStartOfInput() {
        // 5 and 7 are the automatic modes that setCapsMode lists.
        return capsMode == 5 || capsMode == 7;
    }

    /** The code points before the cursor. */
    public int getCursorOffset() {
        return cursorPositionWithinWord;
    }

    /** The first of the words a gesture gave. */
    public String getFirstWord() {
        String word = getTypedWord();
        int space = word.indexOf(' ');
        // A word without a space is returned whole.
        return space < 0 ? word : word.substring(0, space);
    }

    public boolean isEmailAddress() {
        // The index must be above 0, so an '@' as the first character does not count.
        return typedWord.indexOf("@") > 0;
    }

    public boolean isUrl() {
        String word = getTypedWord();
        return word.startsWith("www.") || word.contains("://");
    }

    public boolean isNumeric() {
        if (codePointCount == 0) {
            return false;
        }
        for (int codePoint : CodePointUtils.toCodePointArray(getTypedWord())) {
            // Character.isDigit accepts any Unicode decimal digit, not only 0-9.
            if (!Character.isDigit(codePoint)) {
                return false;
            }
        }
        return true;
    }
}
