/*
 * Singleton that answers which editor the keyboard is serving: a stored EditorInfo takes
 * precedence, and otherwise the registered InputMethodService supplies its current one.
 * setInputService must be called before restartInput runs or before getCurrentEditorInfo falls
 * back to the service.
 */
package com.bralerix.inputmethod.keyboard.ime;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.bralerix.inputmethod.keyboard.controller.InputController;

public class InputTarget {

    private static InputTarget instance = new InputTarget();
    private EditorInfo editorInfo;
    private InputMethodService inputService;

    private InputTarget() {}

    public static InputTarget getInstance() {
        return instance;
    }

    public void setInputService(InputMethodService inputService) {
        this.inputService = inputService;
    }

    public EditorInfo getEditorInfo() {
        return this.editorInfo;
    }

    /**
     * Does nothing when no EditorInfo is stored. Otherwise it drops the stored info and the text
     * connection's input connection, then restarts the input view on the service's current editor
     * with restarting set to false.
     */
    public void restartInput() {
        if (editorInfo == null) {
            return;
        }
        editorInfo = null;
        if (InputController.getInstance().getTextConnection() != null) {
            InputController.getInstance().getTextConnection().setInputConnection((InputConnection) null);
        }
        inputService.onStartInputView(inputService.getCurrentInputEditorInfo(), false);
    }

    public EditorInfo getCurrentEditorInfo() {
        if (editorInfo != null) {
            return editorInfo;
        }
        return this.inputService.getCurrentInputEditorInfo();
    }

    /**
     * Returns an empty string when no editor info is available.
     */
    public String getPackageName() {
        EditorInfo editorInfo = getCurrentEditorInfo();
        if (editorInfo != null) {
            return editorInfo.packageName;
        } else {
            return "";
        }
    }

    public void clearEditorInfo() {
        if (editorInfo != null) {
            editorInfo = null;
        }
    }
}
