package com.bralerix.inputmethod.keyboard;

import com.bralerix.inputmethod.keyboard.controller.InputController;

/**
 * Brings the keyboard up to date with its main dictionary.
 */
public final class DictionaryUpdater {

    private DictionaryUpdater() {
    }

    /** A main dictionary that opened gives the word at the cursor its suggestions again. */
    public static void onMainDictionaryAvailable(boolean available) {
        // A dictionary that failed to open leaves the keyboard as it is.
        if (available) {
            InputController.getInstance().onFinishBatch();
        }
    }
}
