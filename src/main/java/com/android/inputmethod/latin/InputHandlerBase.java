package com.android.inputmethod.latin;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.InputConnection;

/**
 * Base of the composing engines: gives them the input method's current connection and takes the
 * function keys they do not compose.
 */
public class InputHandlerBase {

    /**
     * Static, so every engine shares the one service; it is null until setInputMethodService runs.
     */
    private static InputMethodService service;

    /** The input method whose current connection the engines write to. */
    public static void setInputMethodService(InputMethodService inputMethodService) {
        service = inputMethodService;
    }

    protected InputConnection getInputConnection() {
        // Null before the service is set, and when no editor is bound.
        return service == null ? null : service.getCurrentInputConnection();
    }

    // Function keys have negative codes; shift (-1, -3) and delete (-5) are left to the engine.
    protected boolean isSpecialKey(int keyCode) {
        return keyCode < 0 && keyCode != -1 && keyCode != -3 && keyCode != -5;
    }

    // A function key ends the composition, leaving the composed text in the editor.
    protected void handleSpecialKey(int keyCode) {
        InputConnection connection = getInputConnection();
        if (connection != null) {
            finishComposing(connection);
        }
    }

    public void finishComposing(InputConnection connection) {
        // Callers pass a non-null connection; handleSpecialKey checks for one first.
        connection.finishComposingText();
    }

    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd, InputConnection conn) {
    }
}
