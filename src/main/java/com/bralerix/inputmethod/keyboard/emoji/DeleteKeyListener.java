/*
 * Handles touches on a delete key: a press deletes once right away, then a background RepeatThread
 * keeps deleting at a fixed interval until the finger lifts or the touch is cancelled. In word
 * mode each step removes a word, or a run of spaces, around the cursor through the
 * InputController's input connection. Otherwise each step calls onCustomRequest(1) on the current
 * KeyboardActionListener. The delete methods and startRepeat/stopRepeat all synchronize on this
 * listener, so the touch thread and the repeat thread never run a deletion at the same time.
 */
package com.bralerix.inputmethod.keyboard.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.action.KeyboardActionListener;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.controller.TextConnection;
import com.bralerix.inputmethod.keyboard.popup.BasePopup;
import com.bralerix.util.LogUtils;

public class DeleteKeyListener implements View.OnTouchListener {

    /**
     * Milliseconds of holding before the repeat thread starts deleting; read once from resources
     * in the constructor.
     */
    private final long repeatStartTimeout;

    /**
     * Milliseconds slept between repeat passes, and also the amount added to the thread's
     * elapsed-time counter on each pass.
     */
    private final long repeatInterval;

    /**
     * The active repeat thread, or null when there is none; it is replaced only inside the
     * synchronized start and stop methods.
     */
    private RepeatThread repeatThread;
    private boolean wordMode = false;
    private boolean composing = false;
    private KeyboardActionListener mode = KeyboardActionListener.EMPTY;
    private BasePopup keyboardState;

    /**
     * Each pass deletes once if the counter has passed the start timeout, then adds repeatInterval
     * and sleeps. This goes on until cancel() is called or 30000 ms of counted time have passed.
     * With a 400 ms timeout and a 50 ms interval, the passes at 0 through 400 only sleep, and the
     * first deletion comes when the counter reads 450.
     */
    private class RepeatThread extends Thread {

        /**
         * Set by cancel(); the loop keeps going only while this is false.
         */
        public boolean running = false;

        public void cancel() {
            running = true;
        }

        @Override
        public void run() {
            int delay = 0;
            while (delay < 30000 && !running) {
                if (delay > repeatStartTimeout) {
                    // Repeat passes always pass false, so word mode doesn't commit composing text
                    // and character mode skips the text lookup in deleteBeforeCursor.
                    if (wordMode) {
                        deleteWord(false);
                    } else {
                        deleteBeforeCursor(false);
                    }
                }
                delay += repeatInterval;
                try {
                    Thread.sleep(repeatInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads both repeat timings from integer resources; wordMode and composing stay false and mode
     * stays EMPTY unless set elsewhere.
     */
    public DeleteKeyListener (Context context) {
        super();
        Resources res = context.getResources();
        repeatStartTimeout = res.getInteger(R.integer.config_key_repeat_start_timeout);
        repeatInterval = res.getInteger(R.integer.config_key_repeat_interval);
    }

    /**
     * Also stores the popup, picks word or character deletion, and sets whether the first
     * character-mode press runs deleteBeforeCursor with its text lookup.
     */
    public DeleteKeyListener(Context context, BasePopup keyboardState, boolean wordMode, boolean composing) {
        this(context);
        this.keyboardState = keyboardState;
        this.wordMode = wordMode;
        this.composing = composing;
    }

    /**
     * Cancels any running thread before starting a new one, so repeated DOWN events leave at most
     * one repeat thread owned by this listener.
     */
    private synchronized void startRepeat() {
        if (repeatThread != null) {
            stopRepeat();
        }
        repeatThread = new RepeatThread();
        repeatThread.start();
    }

    /**
     * True when the code point occurs anywhere in literalCharacters; deleteWord always passes a
     * single space.
     */
    private boolean containsCodePoint(int codePoint, String literalCharacters) {
        return literalCharacters.indexOf(codePoint) != -1;
    }

    /**
     * The thread stops at its next loop check instead of being interrupted, so it may finish its
     * current sleep first.
     */
    private synchronized void stopRepeat() {
        repeatThread.cancel();
        repeatThread = null;
    }

    /**
     * Target of every character-mode deletion; the EMPTY listener is used until this is called.
     */
    public void setMode(KeyboardActionListener mode) {
        this.mode = mode;
    }

    /**
     * Each call ends by passing 1 to mode.onCustomRequest. With checkBounds true, it first returns
     * without making that call when there is no input connection or no extracted text.
     */
    public synchronized void deleteBeforeCursor(boolean checkBounds) {
        if (checkBounds) {
            TextConnection tc = InputController.getInstance().getTextConnection();
            InputConnection ic = tc.getInputConnection();
            if (ic == null) {
                return;
            }
            tc.updateState();
            ExtractedText extractedText = ic.getExtractedText(new ExtractedTextRequest(), 0);
            if (extractedText == null) {
                return;
            }
            int cursorPosition = extractedText.selectionStart;
            CharSequence sequence = ic.getTextBeforeCursor(1024, 0);

            if (sequence != null && sequence.length() > 0) {
                sequence.subSequence(sequence.length() - 1, sequence.length());
            }
        }
        mode.onCustomRequest(1);
    }

    /**
     * Deletes around the cursor through the input connection, reading at most 1024 characters on
     * each side. A non-empty selection is instead removed with a single DEL key press. If the text
     * before the cursor ends in spaces, only that run of spaces goes. Otherwise the word fragment
     * before the cursor, the spaces just before it and the fragment after the cursor go: for "foo
     * bar|baz" that is 4 before (" bar") and 3 after, leaving "foo". Any exception is printed and
     * swallowed.
     */
    public synchronized void deleteWord(boolean deleteComposing) {
        try {
            TextConnection textConnection = InputController.getInstance().getTextConnection();
            InputConnection ic = textConnection.getInputConnection();
            if (ic == null) {
                return;
            }

            ExtractedTextRequest extractedTextRequest = new ExtractedTextRequest();
            ExtractedText extractedText = ic.getExtractedText(extractedTextRequest, 0);

            if (!TextUtils.isEmpty(ic.getSelectedText(0)) && extractedText != null) {
                InputController.getInstance().sendKeyPress(KeyEvent.KEYCODE_DEL);
                return;
            }
            if (extractedText == null) {
                return;
            }

            int selectionStart = extractedText.selectionStart;
            int before = 0, after = 0;
            String str = "";
            if (deleteComposing) {
                // Committing the composing text first makes it part of the text read below, and so
                // part of what gets deleted; only the touch-down call asks for this.
                ic.finishComposingText();
            }
            CharSequence before_text = ic.getTextBeforeCursor(1024, 0);
            CharSequence after_text = ic.getTextAfterCursor(1024, 0);
            char[] beforeCharArray = null;
            if (!TextUtils.isEmpty(before_text)) {
                beforeCharArray = before_text.toString().toCharArray();
            }
            // Case one, trailing spaces: for "hi   |" the loop counts 3, and only those spaces are
            // deleted.
            if (beforeCharArray != null && beforeCharArray.length > 0 && beforeCharArray[beforeCharArray.length - 1] == ' ') {
                for (int i = beforeCharArray.length - 1; i >= 0; i -- ) {
                    if (beforeCharArray[i] == ' ') {
                        before ++;
                        str = str + " ";
                    } else {
                        break;
                    }
                }
            } else if (beforeCharArray != null && beforeCharArray.length > 0 && before_text != null && after_text != null) {
                boolean findedWord = false;
                // First pass: skips the last word's own characters, then counts the run of spaces
                // just before it; with no space at all it leaves 0.
                for (int i = beforeCharArray.length - 1; i >= 0; i -- ) {
                    if (!findedWord) {
                        if (beforeCharArray[i] == ' ') {
                            before++;
                            findedWord = true;
                        }
                    } else {
                        if (beforeCharArray[i] == ' ') {
                            before++;
                        } else {
                            break;
                        }
                    }
                }
                int size = before_text.length();
                int i;
                // Second pass: finds the index just past the last space, so length - i is the word
                // fragment before the cursor; for "hello|", i ends at 0 and all 5 characters are
                // deleted.
                for (i = size; i > 0; i --) {
                    int codePointBefore = Character.codePointBefore(before_text, i);
                    if (containsCodePoint(codePointBefore, " ")) {
                        break;
                    }
                }
                before = before + before_text.length() - i;
                // The fragment after the cursor runs up to the first space or to the end of the
                // fetched text.
                for (i = 0; i < after_text.length(); i ++) {
                    int codePoint = Character.codePointAt(after_text, i);
                    if (containsCodePoint(codePoint, " ")) {
                        break;
                    }
                }
                after = i;
                if (before > 0) {
                    str += before_text.subSequence(before_text.length() - before, before_text.length());
                }
                if (after > 0) {
                    str += after_text.subSequence(0, after);
                }
            }
            ic.deleteSurroundingText(before, after);
        } catch( Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true for the handled actions so the view keeps receiving the rest of the gesture;
     * every other action returns false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only DOWN, UP and CANCEL are handled; CANCEL stops the repeat like UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (LogUtils.isLoggable("deleteTouchListener")) {
                    Log.v("deleteTouchListener", "delete: listener object " + mode.toString());
                    Log.v("deleteTouchListener", "delete: ACTION_DOWN");
                }
                // The pressed background set here is cleared to transparent on UP or CANCEL.
                v.setBackgroundResource(R.drawable.background_voice_bottom_key_pressed);
                /* delete once right away, then keep repeating while pressed */
                if (wordMode) {
                    // Only this first call commits composing text; the repeat passes call with
                    // false.
                    deleteWord(true);
                } else {
                    deleteBeforeCursor(composing);
                }
                startRepeat();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(Color.TRANSPARENT);
                stopRepeat();
                return true;
            default :
                return false;
        }
    }
}
