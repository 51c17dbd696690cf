package com.bralerix.inputmethod.keyboard.action;

import com.bralerix.inputmethod.keyboard.key.Key;
import com.nordara.inputmethod.InputPointers;

/**
 * What the keys of a keyboard view do: a key is pressed, its code or text is input, it is
 * released; gestures give batches of points.
 */
public interface KeyboardActionListener {

    /**
     * @param repeatCount 0 for the first press of a key, then the count of its repeats
     */
    void onPressKey(int primaryCode, Key key, int repeatCount, boolean isSinglePointer);

    /**
     * withSliding is true when the finger slid off the key onto another one, false on a lift or
     * cancel.
     */
    void onReleaseKey(int primaryCode, boolean withSliding);

    /**
     * @param x the touch point, -1 when the code does not come from a touch
     */
    void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);

    void onCodeInputWithText(int primaryCode, String text, int x, int y, boolean isKeyRepeat);

    /**
     * The whole text at once, for keys that output more than one code point.
     */
    void onTextInput(String text);

    /**
     * A batch starts, gets updates with the points so far, and then either ends or is cancelled.
     */
    void onStartBatchInput();

    void onUpdateBatchInput(InputPointers batchPointers);

    void onEndBatchInput(InputPointers batchPointers);

    void onCancelBatchInput();

    /**
     * Called after the lift that ends a slide across keys, following that key's release.
     */
    void onFinishSlidingInput();

    /**
     * @return whether the request was handled
     */
    boolean onCustomRequest(int requestCode);

    /** Does nothing, for where a listener must not be null. */
    KeyboardActionListener EMPTY = new KeyboardActionListener() {
        @Override
        public void onPressKey(int primaryCode, Key key, int repeatCount, boolean isSinglePointer) {
        }

        @Override
        public void onReleaseKey(int primaryCode, boolean withSliding) {
        }

        @Override
        public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
        }

        @Override
        public void onCodeInputWithText(int primaryCode, String text, int x, int y, boolean isKeyRepeat) {
        }

        @Override
        public void onTextInput(String text) {
        }

        @Override
        public void onStartBatchInput() {
        }

        @Override
        public void onUpdateBatchInput(InputPointers batchPointers) {
        }

        @Override
        public void onEndBatchInput(InputPointers batchPointers) {
        }

        @Override
        public void onCancelBatchInput() {
        }

        @Override
        public void onFinishSlidingInput() {
        }

        @Override
        public boolean onCustomRequest(int requestCode) {
            return false;
        }
    };
}
