/*
 * Callback contract through which the keyboard reports presses, text, modifier changes, gestures,
 * picked suggestions, long presses, and input start and stop to whatever handles input.
 * EMPTY_LISTENER is a shared instance that does nothing, so callers can always hold a listener and
 * need no null checks.
 */
package com.bralerix.inputmethod.keyboard;

import com.nordara.inputmethod.InputPointers;
import com.bralerix.inputmethod.keyboard.key.Key;

public interface KeyboardActionListener {
    void onPressAt(int x, int y, int pointerId, boolean isRepeat);

    void onPressKey(int primaryCode, Key key, int pointerId, boolean isRepeat);

    void onReleaseAll();

    void onTextInput(int primaryCode, String text, int pointerId, int repeatCount, boolean down);

    void onModifierChange(int keyCode, boolean down);

    void onGestureStart(InputPointers inputPointers);

    void onSuggestionPicked(String picked);

    /**
     * This is the only callback that returns a value; the empty listener answers false for every
     * code.
     */
    boolean onLongPress(int code);

    void onStartInput();

    void onStopInput();

    void onGestureEnd(InputPointers inputPointers);

    /**
     * Interface fields are implicitly static and final, so this one instance is shared by every
     * user.
     */
    KeyboardActionListener EMPTY_LISTENER = new EmptyKeyboardActionListener();

    /**
     * Every method here does nothing, so this class can stand in wherever a listener is required.
     */
    class EmptyKeyboardActionListener implements KeyboardActionListener {
        @Override
        public void onPressAt(int primaryCode, int hashCode, int pointerId, boolean isRepeat) {
            // Nothing to do here
        }
        @Override
        public void onPressKey(int primaryCode, Key key, int pointerId, boolean isRepeat) {
            // Nothing to do here
        }
        @Override
        public void onReleaseAll() {
            // Nothing to do here
        }
        @Override
        public void onTextInput(int primaryCode, String text, int x, int y, boolean isKeyboardPressed) {
            // Nothing to do here
        }
        @Override
        public void onModifierChange(int keyCode, boolean down) {
            // Nothing to do here
        }
        @Override
        public void onGestureStart(InputPointers inputPointers) {
            // Nothing to do here
        }

        @Override
        public void onSuggestionPicked(String picked) {
            // Nothing to do here
        }

        @Override
        public boolean onLongPress(int code) {
            return false;
        }

        @Override
        public void onStartInput() {
            // Nothing to do here
        }

        @Override
        public void onStopInput() {
            // Nothing to do here
        }

        @Override
        public void onGestureEnd(InputPointers inputPointers) {
            // Nothing to do here
        }
    }
}
