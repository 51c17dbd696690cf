/*
 * Scaffold, not the app's code: src/main/java/com/bralerix/inputmethod/keyboard/controller/
 * InputController.java stays out of the build until the typing path compiles. This placeholder
 * has only what the compiled code calls: no keyboard is typing, so there is no text connection.
 * Delete it, with TextConnection beside it, when the real files join the build.
 */
package com.bralerix.inputmethod.keyboard.controller;

public class InputController {
    private static final InputController instance = new InputController();

    public static InputController getInstance() {
        return instance;
    }

    public TextConnection getTextConnection() {
        return null;
    }
}
