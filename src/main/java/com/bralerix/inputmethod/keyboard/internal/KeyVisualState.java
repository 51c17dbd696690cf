package com.bralerix.inputmethod.keyboard.internal;

import android.os.SystemClock;
import android.view.ViewConfiguration;

import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.controller.InputEvent2;
import com.bralerix.inputmethod.keyboard.key.Key;

/**
 * Which keyboard shows: letters unshifted, shifted by a tap on shift (for one letter), shifted by
 * the editor's caps mode, or locked by a double tap; or the symbols, switched to by -2 and back
 * by -2 or by a space after a symbol, their second page by -3. The listener switches the view.
 */
public class KeyVisualState {
    private static final int UNSHIFTED = 0;
    private static final int MANUAL_SHIFTED = 1;
    private static final int AUTO_SHIFTED = 2;
    private static final int SHIFT_LOCKED = 3;

    /** Shows the keyboard of each state. */
    public interface Listener {
        void setMainKeyboard();

        void setShiftedKeyboard();

        /** The letters shifted by the editor's caps mode. */
        void setCapsLockKeyboard();

        void setShiftLockedKeyboard();

        void setLockedKeyboard();

        void setSymbolKeyboard();

        /** The second page of symbols. */
        void setEmojiKeyboard();

        void setSelectionKeyboard();

        void showEmojiBoard();

        void refresh();
    }

    private final Listener listener;
    private boolean alphabet = true;
    private boolean symbolsShifted;
    /** The symbols came from the letters by -2, and a space after a symbol goes back. */
    private boolean symbolsFromLetters;
    private boolean symbolTyped;
    private int shiftMode = UNSHIFTED;
    private boolean shiftPressed;
    private boolean otherKeyWhileShift;
    private boolean unshiftOnRelease;
    /**
     * -1 until the first shift release.
     */
    private long lastShiftRelease = -1;

    public KeyVisualState(Listener listener) {
        this.listener = listener;
    }

    /** Back to the letters, shifted as the editor's caps mode asks. */
    public void reset() {
        alphabet = true;
        symbolsShifted = false;
        shiftMode = UNSHIFTED;
        shiftPressed = false;
        listener.setMainKeyboard();
        setSize(InputController.getInstance().getSuggestionCount(), -1);
    }

    /** Shows the keyboard of the present state again. */
    public void refresh() {
        showKeyboard();
    }

    /**
     * The cursor moved: the letters follow the editor's caps mode unless shift was set by hand.
     *
     * @param autoCapsFlags the editor's TextUtils.CAP_MODE_* flags at the cursor, 0 for none
     */
    public void setSize(int autoCapsFlags, int recapitalizeMode) {
        // While the symbols show, or shift is held, set by hand or locked, the editor's caps mode
        // is ignored.
        if (!alphabet || shiftPressed || shiftMode == MANUAL_SHIFTED || shiftMode == SHIFT_LOCKED) {
            return;
        }
        // Any caps flag shifts; the kinds of caps mode are not told apart.
        int mode = autoCapsFlags != 0 ? AUTO_SHIFTED : UNSHIFTED;
        if (mode != shiftMode) {
            shiftMode = mode;
            showKeyboard();
        }
    }

    public void onPressKey(int code, boolean isSinglePointer, int autoCapsFlags) {
        if (code != Key.CODE_SHIFT || !alphabet) {
            // A key pressed while shift is held is remembered, so releasing shift then ends a
            // one-letter shift.
            otherKeyWhileShift = shiftPressed;
            return;
        }
        long now = SystemClock.uptimeMillis();
        shiftPressed = true;
        otherKeyWhileShift = false;
        unshiftOnRelease = false;
        // Shift pressed on a locked keyboard unlocks it on release.
        if (shiftMode == SHIFT_LOCKED) {
            unshiftOnRelease = true;
        } else if (shiftMode == MANUAL_SHIFTED && now - lastShiftRelease < ViewConfiguration.getDoubleTapTimeout()) {
            shiftMode = SHIFT_LOCKED;
            showKeyboard();
        } else if (shiftMode == MANUAL_SHIFTED) {
            // A single tap on a one-letter shift unshifts it on release.
            unshiftOnRelease = true;
        } else {
            // From the caps mode shift goes to unshifted; from unshifted it goes to a one-letter
            // shift.
            shiftMode = shiftMode == AUTO_SHIFTED ? UNSHIFTED : MANUAL_SHIFTED;
            showKeyboard();
        }
    }

    /**
     * A key was released. The page keys act here rather than on their input, as a composing
     * language's engine takes the input of every function key.
     */
    public void onReleaseKey(int code, boolean withSliding) {
        if (code == Key.CODE_SWITCH_ALPHA_SYMBOL) {
            alphabet = !alphabet;
            symbolsShifted = false;
            // Only the way from the letters to the symbols lets a space return; going back clears
            // it.
            symbolsFromLetters = !alphabet;
            symbolTyped = false;
            shiftMode = UNSHIFTED;
            showKeyboard();
        } else if (code == Key.CODE_SYMBOL_SHIFT) {
            alphabet = false;
            symbolsShifted = !symbolsShifted;
            showKeyboard();
        } else if (code == -11) {
            listener.showEmojiBoard();
        }
        // The page keys above also reach this check; only a shift release while shift was held
        // goes further.
        if (code != Key.CODE_SHIFT || !shiftPressed) {
            return;
        }
        shiftPressed = false;
        lastShiftRelease = SystemClock.uptimeMillis();
        // Shift held while another key was pressed acts as a momentary shift and unshifts on
        // release.
        if (unshiftOnRelease || (otherKeyWhileShift && shiftMode == MANUAL_SHIFTED)) {
            shiftMode = UNSHIFTED;
            showKeyboard();
        }
    }

    public void onFinishSlidingInput() {
        // Only the hold ends; there is no unshift and no double-tap timing here.
        shiftPressed = false;
    }

    /**
     * A code or text was input: a space back from the symbols returns to the letters, and a letter
     * typed with a one-letter shift unshifts them.
     */
    public void onEvent(InputEvent2 event, Key key, int autoCapsFlags) {
        // Function keys carry their code in functionCode. Only positive codes count as typed
        // symbols.
        int code = event.hasNoCode() ? event.functionCode : event.codePoint;
        if (!alphabet && code > 0) {
            // A space or newline returns only after a symbol was typed, so a space typed first
            // stays on the symbols.
            if ((code == ' ' || code == '\n') && symbolsFromLetters && symbolTyped) {
                alphabet = true;
                showKeyboard();
            } else {
                symbolTyped = code != ' ' && code != '\n';
            }
        }
        // Skipped while shift is held, so a held shift can type several capitals.
        if (alphabet && !shiftPressed && shiftMode == MANUAL_SHIFTED && code != Key.CODE_SHIFT) {
            shiftMode = UNSHIFTED;
            showKeyboard();
        }
        // The editor's caps mode is applied again after every input.
        setSize(autoCapsFlags, -1);
    }

    private void showKeyboard() {
        if (!alphabet) {
            if (symbolsShifted) {
                listener.setEmojiKeyboard();
            } else {
                listener.setSymbolKeyboard();
            }
        } else if (shiftMode == MANUAL_SHIFTED) {
            listener.setShiftedKeyboard();
        } else if (shiftMode == AUTO_SHIFTED) {
            listener.setCapsLockKeyboard();
        } else if (shiftMode == SHIFT_LOCKED) {
            listener.setShiftLockedKeyboard();
        } else {
            listener.setMainKeyboard();
        }
    }
}
