/*
 * Singleton that follows each dictated text after it is committed and counts how much of it later
 * deletions remove. beginEntry opens an entry: pendingLength is the text's length and cursorPos
 * the length of the text before the cursor. Deletion calls shrink pendingLength and add the
 * removed part to committedChars. finishInput folds those into totalCommitted and commitCount and
 * clears the entry. checkSessionTimeout wipes all totals once more than an hour passes between
 * checks. Every public method except recordTextLength returns early when voice input is disabled.
 */
package com.bralerix.inputmethod.keyboard.voice;

import android.text.TextUtils;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.controller.InputController;

public class VoiceSessionTracker {
    private static final VoiceSessionTracker instance = new VoiceSessionTracker();
    private boolean composing;
    private boolean committed;
    private String currentText;
    /**
     * Collects each entry's file path; only resetStats clears it.
     */
    private StringBuilder composingText = new StringBuilder();
    private int committedChars;
    private int pendingLength;
    /**
     * selectionStart is where the entry begins, cursorPos where the cursor stood after it, and
     * textLength the latest length of the text before the cursor.
     */
    private int cursorPos, selectionStart, textLength;
    private int inputCount, commitCount;
    private int totalInputLength, totalCommitted;
    private long lastInputTime;

    private VoiceSessionTracker() {
    }

    public static VoiceSessionTracker getInstance() {
        return instance;
    }

    /**
     * textLength keeps its old value when nothing is before the cursor. If the cursor is still at
     * or after the entry start, it takes off length, and committedChars gains at most what was
     * pending. Example: start 2, cursor 8, pending 6; one backspace leaves cursor 7 and pending 5,
     * and the sixth closes the entry. If the cursor is before the start, the text after the cursor
     * is compared with pendingLength. The entry is shifted back when that text is long enough, and
     * trimmed to that length otherwise.
     */
    private void handleDeletion(int length) {
        final CharSequence input = InputController.getInstance().getTextBeforeCursor();
        if (!TextUtils.isEmpty(input))
            textLength = input.length();

        // Check text field text length.
        if (textLength >= selectionStart) {
            cursorPos -= length;
            committed = true;
            // Update character count.
            if (pendingLength >= length) {
                committedChars += length;
            } else {
                committedChars += pendingLength;
            }
            pendingLength -= length;

            if (pendingLength > 0 && cursorPos > selectionStart)
                // Some characters are left for this input.
                return;
        } else {
            cursorPos -= length;

            CharSequence output = InputController.getInstance().getTextAfterCursor();
            if (!TextUtils.isEmpty(output)) {
                // Check whether the current input position exceeds the changing
                // text length.
                int itemLength = output.length();
                if (itemLength >= pendingLength) {
                    selectionStart -= length;
                    return;
                } else {
                    committed = true;
                    committedChars += pendingLength - itemLength;
                    pendingLength = itemLength;
                    selectionStart = textLength;
                    return;
                }
            }
        }

        // Finish this input.
        finishInput();
    }

    private boolean isEnabled() {
        return DefaultVoiceInputView.isVoiceInputEnabled(IMEApplication.getInstance());
    }

    private void recordCursorPos() {
        final InputConnection conn = LatinIME.c().getCurrentInputConnection();
        if (conn == null) {
            return;
        }

        CharSequence input = InputController.getInstance().getTextBeforeCursor();
        if (!TextUtils.isEmpty(input))
            cursorPos = input.length();
    }

    private void reset() {
        composing = false;
        committedChars = 0;
        currentText = null;
        pendingLength = 0;
        selectionStart = 0;
        cursorPos = 0;
        textLength = 0;
    }

    public void onTextDeleted(int length) {
        if (!isEnabled())
            return;

        if (composing)
            handleDeletion(length);
    }

    public void beginEntry(String text, String filePath) {
        if (!isEnabled())
            return;

        if (TextUtils.isEmpty(text))
            return;

        // Only one entry is open at a time; starting another closes the previous one first.
        if (composing) finishInput();

        recordCursorPos();

        composing = true;
        this.currentText = text;
        pendingLength = currentText.length();
        totalInputLength += currentText.length();
        inputCount++;
        composingText.append(filePath);
        committed = false;
    }

    public void recordTextLength() {
        isEnabled();

        final InputConnection conn = LatinIME.c().getCurrentInputConnection();
        if (conn == null) {
            return;
        }

        CharSequence input = InputController.getInstance().getTextBeforeCursor();
        if (!TextUtils.isEmpty(input))
            selectionStart = input.length();
    }

    public void onBackspace() {
        onTextDeleted(1);
    }

    public void finishInput() {
        if (!isEnabled())
            return;

        if (composing) {
            totalCommitted += committedChars;
            // commitCount counts entries that any deletion touched, not the number of entries.
            if (committed) commitCount++;
            reset();
        }
    }

    public void checkSessionTimeout() {
        if (!isEnabled())
            return;

        if (inputCount == 0)
            return;

        long current = System.currentTimeMillis();
        // The first check after any input only stamps the time. lastInputTime changes only here,
        // so the hour runs from that stamp, not from the latest input.
        if (lastInputTime == 0) {
            lastInputTime = current;
            return;
        }

        // 3600 * 1000 ms is one hour; Math.abs also triggers the reset when the clock moved back
        // by more than that.
        if (Math.abs(current - lastInputTime) > (3600 * 1000)) {
            lastInputTime = current;
            if (composing)
                finishInput();
            // finishInput runs first so an open entry is folded into the totals just before they
            // are cleared.
            resetStats();
        }
    }

    public void resetStats() {
        if (!isEnabled())
            return;
        inputCount = 0;
        totalInputLength = 0;
        commitCount = 0;
        totalCommitted = 0;
        composingText.delete(0, composingText.length());
        reset();
    }
}
