/*
 * Wraps the editor's InputConnection and keeps a local mirror of the text before the cursor, split
 * into committed text and the composing text that follows it, plus an estimated cursor position.
 * Editing calls update the mirror first and then forward to the active connection, so reads such
 * as getTextBeforeCursor2, getShiftState and getCodePointBeforeCursor can often be answered
 * without the editor. The connection used is the override when one is set, otherwise the service's
 * current one, and most methods refresh activeConnection through getInputConnection first.
 * resetCursorState, setSelection and setComposingRegion rebuild the mirror from the editor after
 * the cursor moves.
 */
package com.bralerix.inputmethod.keyboard.controller;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.latin.utils.CapsModeUtils;
import com.android.inputmethod.latin.utils.CharSequenceUtils;
import com.android.inputmethod.latin.utils.NgramContextUtils;
import com.android.inputmethod.latin.utils.TextRange;
import com.nordara.inputmethod.NgramContext;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.board.KeyboardBoard;

import java.util.regex.Pattern;

public final class TextConnection {
    public static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");
    /**
     * Matches a run of whitespace or a run of one of the marks ; . , ? ! / :, each run counting as
     * one separator.
     */
    public static final Pattern SEPARATOR_PATTERN =
            Pattern.compile("\\s+|;+|\\.+|,+|\\?+|!+|/+|:+");
    private static final Pattern SYMBOL_SEPARATOR_PATTERN = Pattern.compile(";+|,+|\\?+|!+|/+|:+");

    private static final int TEXT_FIELD_LENGTH = 1024;

    private InputMethodService service;

    public InputConnection overrideConnection;
    public InputConnection activeConnection;

    /**
     * Committed part of the mirror; writes made through the three helpers below lock on it.
     */
    private StringBuffer committedText;
    /**
     * Composing part of the mirror, which sits after committedText; their concatenation is the
     * mirrored text before the cursor.
     */
    private StringBuilder composingText;
    private CharSequence textAfterCursor;

    /**
     * Estimated cursor offset in the field; -1 means unknown, both initially and after
     * resetCursorState fails to read text.
     */
    private int cursorPosition = -1;


    public TextConnection(InputMethodService service) {
        this.service = service;
        this.committedText = new StringBuffer();
        this.composingText = new StringBuilder();
        this.textAfterCursor = "";
    }

    /**
     * Splits on whitespace runs and returns the index-th word counted from the end. For example,
     * "hello world" gives "world" for index 1 and "hello" for index 2. It returns null when there
     * are fewer words, when the word is empty (as a leading space produces), or when the word ends
     * in a character from sep, as "hi," does with sep ",".
     */
    public static String findWord(CharSequence text, String sep, int index) {
        if (text == null) {
            return null;
        }
        String string = text.toString();
        final String[] words = WHITESPACE_PATTERN.split(string);
        if (words.length < index) {
            return null;
        }
        final String word = words[words.length - index];
        final int wordLength = word.length();
        if (wordLength <= 0) {
            return null;
        }
        if (sep.contains(String.valueOf(word.charAt(wordLength - 1)))) {
            return null;
        }
        return word;
    }

    /**
     * Covers the CJK ideograph, CJK punctuation, full-width and half-width form, and general
     * punctuation blocks; findWordAt uses these characters as hard limits of its search.
     */
    private static boolean isCjkCharacter(final char ch) {
        final Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    private boolean containsChar(int code, String sep) {
        return sep.indexOf(code) != -1;
    }

    private void appendCommitted(CharSequence text) {
        synchronized (committedText) {
            committedText.append(text);
        }
    }

    private void setCommittedLength(int length) {
        synchronized (committedText) {
            committedText.setLength(length);
        }
    }

    private void deleteCommitted(int startIndex, int endIndex) {
        synchronized (committedText) {
            committedText.delete(startIndex, endIndex);
        }
    }

    /**
     * Refreshes activeConnection and caches up to 1024 characters after the cursor for
     * getCachedTextAfterCursor; with no connection the cache becomes empty.
     */
    public void updateState() {
        activeConnection = getInputConnection();
        textAfterCursor = activeConnection != null ? activeConnection.getTextAfterCursor(TEXT_FIELD_LENGTH, 0) : "";
    }

    public InputConnection getInputConnection() {
        synchronized (this) {
            if (overrideConnection != null) {
                return overrideConnection;
            } else {
                return service.getCurrentInputConnection();
            }
        }
    }

    public CharSequence getSelectedText(int flags) {
        if (activeConnection == null) {
            return null;
        }

        return activeConnection.getSelectedText(flags);
    }

    /**
     * Answers from the mirror when it holds at least n characters or at least cursorPosition
     * characters, keeping only the last n. For example, committed "hello " plus composing "wor"
     * with n 4 gives " wor". An unknown cursorPosition of -1 always passes the second test.
     * Otherwise it asks the editor, or returns empty text without a connection.
     */
    public CharSequence getTextBeforeCursor2(int n, int flags) {
        synchronized (committedText) {
            int committedAndComposingLength = committedText.length() + composingText.length();
            if (committedAndComposingLength >= n || committedAndComposingLength >= cursorPosition) {
                StringBuilder returnString = new StringBuilder(committedText);
                returnString.append(composingText.toString());
                if (returnString.length() > n) {
                    returnString.delete(0, returnString.length() - n);
                }
                return returnString;
            }
        }
        activeConnection = getInputConnection();
        if (activeConnection != null) {
            return activeConnection.getTextBeforeCursor(n, flags);
        } else {
            return "";
        }
    }

    public CharSequence getWordText(String separator) {
        TextRange s = findWordAt(separator, 0);
        if (s == null) {
            return null;
        }
        return s.text;
    }

    /**
     * Reads the last 97 characters before the cursor and picks the offset-th word from the end
     * through findWord; it returns empty text without a connection and null when findWord rejects
     * the word.
     */
    public String getLastWord(String separators, int offset) {
        activeConnection = getInputConnection();
        if (activeConnection == null) {
            return "";
        }
        CharSequence textBeforeCursor = getTextBeforeCursor2(97, 0);
        return findWord(textBeforeCursor, separators, offset);
    }

    /**
     * On key down the key's effect is mirrored first: Delete removes one character from the
     * composing text, or from the committed text when nothing is composing; Enter appends a
     * newline; the arrows only shift cursorPosition; KEYCODE_UNKNOWN appends the event's
     * characters; any other key appends its Unicode character. Both down and up events are then
     * forwarded.
     */
    public void sendKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DEL:
                    if (composingText.length() == 0) {
                        synchronized (committedText) {
                            if (committedText.length() > 0) {
                                deleteCommitted(committedText.length() - 1, committedText.length());
                            }
                        }
                    } else {
                        composingText.delete(composingText.length() - 1, composingText.length());
                    }
                    // An unknown or zero cursor stays as it is on delete.
                    if (cursorPosition > 0) {
                        cursorPosition--;
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    appendCommitted("\n");
                    cursorPosition++;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    cursorPosition--;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    cursorPosition++;
                    break;
                case KeyEvent.KEYCODE_UNKNOWN:
                    if (event.getCharacters() != null) {
                        appendCommitted(event.getCharacters());
                        cursorPosition += event.getCharacters().length();
                    }
                    break;
                default:
                    int[] codePoints = {event.getUnicodeChar()};
                    String string = new String(codePoints, 0, 1);
                    appendCommitted(string);
                    cursorPosition += string.length();
                    break;
            }
        }
        if (activeConnection != null) {
            activeConnection.sendKeyEvent(event);
        }
    }

    public void commitCorrection(CorrectionInfo correctionInfo) {
        if (activeConnection != null) {
            activeConnection.commitCorrection(correctionInfo);
        }
    }

    /**
     * Works as a toggle: a non-null connection is installed only when no override exists, and
     * every other call clears the override, including a second connection while one is set.
     * activeConnection is then recomputed, falling back to the service's connection.
     */
    public void setInputConnection(InputConnection connection) {
        synchronized (this) {
            if (overrideConnection == null && connection != null) {
                overrideConnection = connection;
            } else {
                overrideConnection = null;
            }
            activeConnection = getInputConnection();
        }
    }

    /**
     * The committed mirror gains text, the composing text it replaces is dropped, and
     * cursorPosition moves by the net change; replacing composing "wo" with "word " adds 3.
     * Without an override the input board's state is also reset.
     */
    public void insertText(CharSequence text, int newCursorPosition) {
        appendCommitted(text);
        cursorPosition += text.length() - composingText.length();
        composingText.setLength(0);
        if (overrideConnection != null) {
            activeConnection.commitText(text, newCursorPosition);
        } else {
            if (activeConnection != null) {
                activeConnection.commitText(text, newCursorPosition);
            }
            KeyboardBoard inputBoard = (KeyboardBoard) KeyboardAccess.getBoardView(PageType.BOARD_INPUT);
            if (null != inputBoard) {
                inputBoard.resetState();
            }
        }
    }

    /**
     * Refills committedText with up to 1024 characters the editor reports before the cursor,
     * clears the composing text and sets cursorPosition to length. When no text can be read, it
     * marks the cursor unknown and returns false. On request it also ends composing in the editor
     * before refreshing the after-cursor cache.
     */
    public boolean resetCursorState(int length, boolean isRequestCursorUpdate) {
        activeConnection = getInputConnection();
        CharSequence fullLine = null;
        if (null != activeConnection) {
            fullLine = activeConnection.getTextBeforeCursor(TEXT_FIELD_LENGTH, 0);
        }
        if (null == fullLine) {
            cursorPosition = -1;
            return false;
        }
        cursorPosition = length;
        composingText.setLength(0);
        setCommittedLength(0);
        appendCommitted(fullLine);
        if (isRequestCursorUpdate) {
            activeConnection.finishComposingText();
        }
        updateState();
        return true;
    }

    public boolean matchesTextBeforeCursor(final CharSequence text) {
        return TextUtils.equals(text, getTextBeforeCursor2(text.length(), 0));
    }

    /**
     * Returns 0 without a connection. While composing, the caps mode comes only from opts:
     * character caps, plus word caps when swapCase is set. Otherwise CapsModeUtils judges the
     * committed mirror.
     */
    public int getShiftState(int opts, boolean swapCase) {
        activeConnection = getInputConnection();
        if (activeConnection == null) {
            return 0;
        }
        if (!TextUtils.isEmpty(composingText)) {
            return swapCase
                    ? (opts & (TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS))
                    : (opts & TextUtils.CAP_MODE_CHARACTERS);
        }
        synchronized (committedText) {
            return CapsModeUtils.getCapsMode(committedText, opts, swapCase);
        }
    }

    /**
     * Bypasses any override connection.
     */
    public InputConnection getServiceConnection() {
        return service.getCurrentInputConnection();
    }

    /**
     * Builds the n-gram context from at most 40 characters before the cursor, or returns
     * NgramContext.EMPTY without a connection.
     */
    public NgramContext getNgramContext(String wordSeparators, int maxPrevWords) {
        activeConnection = getInputConnection();
        if (!hasConnection()) {
            return NgramContext.EMPTY;
        }
        CharSequence textBeforeCursor = getTextBeforeCursor2(40, 0);
        return NgramContextUtils.getNgramContext(textBeforeCursor, wordSeparators, maxPrevWords);
    }

    public CharSequence getTextAfterCursor(int n, int flags) {
        activeConnection = getInputConnection();
        if (activeConnection != null) {
            return activeConnection.getTextAfterCursor(n, flags);
        } else {
            return "";
        }
    }

    public void performEditorAction(int actionId) {
        activeConnection = getInputConnection();
        if (activeConnection != null) {
            activeConnection.performEditorAction(actionId);
        }
    }

    public void setComposingText(CharSequence text, int newCursorPosition) {
        cursorPosition += text.length() - composingText.length();
        composingText.setLength(0);
        composingText.append(text);
        if (activeConnection != null) {
            activeConnection.setComposingText(text, newCursorPosition);
        }
    }

    /**
     * Reads up to 1024 characters on each side of the cursor with styles (flag 1), then cuts both
     * sides back to the nearest CJK or punctuation character so the word never spans one. offset
     * chooses how many earlier words to step back over. It returns null when there is no
     * connection, no separator set or no editor text.
     */
    public TextRange findWordAt(String sep, int offset) {
        activeConnection = getInputConnection();
        if (activeConnection == null || sep == null) {
            return null;
        }
        CharSequence before = activeConnection.getTextBeforeCursor(TEXT_FIELD_LENGTH, 1);
        CharSequence after = activeConnection.getTextAfterCursor(TEXT_FIELD_LENGTH, 1);
        if (before == null || after == null) {
            return null;
        }
        int beforeStart = before.length() - 1;
        while (beforeStart >= 0 && !isCjkCharacter(before.charAt(beforeStart))) {
            beforeStart--;
        }
        beforeStart++;
        CharSequence firstPart = before.subSequence(beforeStart, before.length());
        int afterLen = 0;
        while (afterLen < after.length() && !isCjkCharacter(after.charAt(afterLen))) {
            afterLen++;
        }
        CharSequence secondPart = after.subSequence(0, afterLen);
        // With firstPart "foo bar" and sep " ", offset 0 stops at 4, the start of "bar", while
        // offset 1 also skips the space and "foo" and stops at 0.
        int pos = firstPart.length();
        boolean separator = true;
        // Walk backward, alternately skipping word characters and separators,
        // until enough preceding words have been passed.
        while (true) {
            while (pos > 0) {
                int codepoint = Character.codePointBefore(firstPart, pos);
                if (separator == this.containsChar(codepoint, sep)) {
                    break;
                }
                pos -= Character.isSupplementaryCodePoint(codepoint) ? 2 : 1;
            }
            if (separator && --offset < 0) {
                break;
            }
            separator = !separator;
        }
        // Scans forward to the first separator, stepping over both halves of surrogate pairs; "ing
        // now" with sep " " leaves afterLen at 3.
        afterLen = -1;
        while (++afterLen < secondPart.length()) {
            int codepoint = Character.codePointAt(secondPart, afterLen);
            if (this.containsChar(codepoint, sep)) {
                break;
            }
            if (Character.isSupplementaryCodePoint(codepoint)) {
                afterLen++;
            }
        }
        // The indices refer to the joined text: word start, word end, and the cursor at
        // firstPart's length.
        return new TextRange(
                CharSequenceUtils.concat(firstPart, secondPart), pos, afterLen + firstPart.length(), firstPart.length());
    }

    public void beginBatchEdit() {
        activeConnection = getInputConnection();
        if (activeConnection != null) {
            activeConnection.beginBatchEdit();
        }
    }

    /**
     * The before-cursor length is compared before and after the editor deletes. After that, the
     * mirror loses leftLength characters, taken first from the composing text and then from the
     * end of the committed text, and cursorPosition drops by leftLength, floored at 0. Right-side
     * deletion leaves the mirror alone, and without a connection the mirror is trimmed anyway.
     */
    public void deleteSurroundingText(int leftLength, int rightLength) {
        if (getInputConnection() != null) {
            CharSequence textBeforeCursor = getInputConnection().getTextBeforeCursor(TEXT_FIELD_LENGTH, 0);
            int length = textBeforeCursor == null ? 0 : textBeforeCursor.length();
            getInputConnection().deleteSurroundingText(leftLength, rightLength);
            textBeforeCursor = getInputConnection().getTextBeforeCursor(TEXT_FIELD_LENGTH, 0);
            // Nothing was deleted, so the cached text stays as it is.
            if (length == (textBeforeCursor == null ? 0 : textBeforeCursor.length())) {
                return;
            }
        }
        // Composing "ab" with leftLength 3 gives -1, so the composing text is cleared and one
        // character is cut from the committed text.
        final int newComposingLength = composingText.length() - leftLength;
        if (newComposingLength >= 0) {
            composingText.setLength(newComposingLength);
        } else {
            composingText.setLength(0);
            synchronized (committedText) {
                final int newCommittedLength = Math.max(committedText.length() + newComposingLength, 0);
                committedText.setLength(newCommittedLength);
            }
        }
        if (cursorPosition > leftLength) {
            cursorPosition -= leftLength;
        } else {
            cursorPosition = 0;
        }
    }

    public void endBatchEdit() {
        activeConnection = getInputConnection();
        if (activeConnection != null) {
            activeConnection.endBatchEdit();
        }
    }

    /**
     * Treats the region as ending at the cursor: the last end - start mirrored characters are
     * appended to the composing text and those before them become the committed text. With "hello
     * wor" and a region of length 3, committed becomes "hello " and "wor" is appended.
     */
    public void setComposingRegion(int start, int end) {
        CharSequence newComposingText = getTextBeforeCursor2((end - start) + TEXT_FIELD_LENGTH, 0);
        setCommittedLength(0);
        if (!TextUtils.isEmpty(newComposingText)) {
            int newCommitIndex = Math.max(newComposingText.length() - (end - start), 0);
            composingText.append(newComposingText.subSequence(newCommitIndex, newComposingText.length()));
            appendCommitted(newComposingText.subSequence(0, newCommitIndex));
        }
        if (activeConnection != null) {
            activeConnection.setComposingRegion(start, end);
        }
    }

    /**
     * Moves the composing text onto the end of the committed mirror; cursorPosition stays put
     * because the text does not move.
     */
    public void finishComposingText() {
        appendCommitted(composingText);
        composingText.setLength(0);
        if (activeConnection != null) {
            activeConnection.finishComposingText();
        }
    }

    /**
     * Clearing the committed text before reading makes getTextBeforeCursor2 go to the editor,
     * unless the composing text alone reaches the new cursor position.
     */
    public void setSelection(int start, int end) {
        if (activeConnection != null) {
            activeConnection.setSelection(start, end);
        }
        cursorPosition = start;
        setCommittedLength(0);
        appendCommitted(getTextBeforeCursor2(TEXT_FIELD_LENGTH, 0));
    }

    /**
     * Composing text is not consulted; the result is -1 when the committed mirror is empty.
     */
    public int getCodePointBeforeCursor() {
        synchronized (committedText) {
            if (committedText.length() < 1) {
                return -1;
            }
            return committedText.codePointBefore(committedText.length());
        }
    }

    /**
     * An update ending at the cached cursor is accepted, and one starting there is rejected.
     * Otherwise it is rejected when the cursor lies before end for a forward range, or after end
     * for a backward one. With start 2 and end 8, cursor 5 gives 6 * -3 < 0, so false, while
     * cursor 10 gives 6 * 2, so true.
     */
    public boolean isCursorMoveValid(int start, int end) {
        if (end == cursorPosition) {
            return true;
        }
        if (start == cursorPosition) {
            return false;
        }
        if ((end - start) * (cursorPosition - end) < 0) {
            return false;
        }
        return true;
    }

    /**
     * Not refreshed here; it holds whatever the last updateState read.
     */
    public CharSequence getCachedTextAfterCursor() {
        return textAfterCursor;
    }

    public boolean hasConnection() {
        return activeConnection != null;
    }

    /**
     * True when the committed character before the cursor is neither a word separator nor a
     * connector; failing that, it checks the first character after the cursor the same way. So it
     * is also true at a word's start, and false with nothing on either side.
     */
    public boolean isAtWordEnd() {
        KeyboardSettings mSettings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        int before = getCodePointBeforeCursor();
        if (-1 != before
                && !mSettings.isWordSeparator(before)
                && !mSettings.isWordConnector(before)) {
            return true;
        }
        CharSequence charAfter = getTextAfterCursor(1, 0);
        return !TextUtils.isEmpty(charAfter)
                && !mSettings.isWordSeparator(charAfter.charAt(0))
                && !mSettings.isWordConnector(charAfter.charAt(0));
    }

    /**
     * Deletes only when the mirror's last code point is a space.
     */
    public void removeSpaceBeforeCursor() {
        if (' ' == getCodePointBeforeCursor()) {
            deleteSurroundingText(1, 0);
        }
    }

    /**
     * Returns null unless nothing or a word separator follows the cursor. Leading apostrophes are
     * stripped. The word is rejected when its last code point is undefined or a separator, or when
     * its first character is not a letter.
     */
    public CharSequence getCurrentWord() {
        KeyboardSettings mSettings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        CharSequence charAfter = getTextAfterCursor(1, 0);
        if (TextUtils.isEmpty(charAfter) || mSettings.isWordSeparator(charAfter.charAt(0))) {
            CharSequence wordText = getWordText(mSettings.getWordSeparators());
            while (!TextUtils.isEmpty(wordText) && '\'' == wordText.charAt(0)) {
                wordText = wordText.subSequence(1, wordText.length());
            }
            if (TextUtils.isEmpty(wordText)) return null;
            int codePoint = Character.codePointBefore(wordText, wordText.length());
            if (!Character.isDefined(codePoint)) {
                return null;
            }
            if (mSettings.isWordSeparator(codePoint)) {
                return null;
            }
            char firstChar = wordText.charAt(0);
            if (wordText.length() == 1) {
                if (!Character.isLetter(firstChar)) {
                    return null;
                }
            }
            if (!Character.isLetter(firstChar)) {
                return null;
            }
            return wordText;
        } else {
            return null;
        }
    }
}
