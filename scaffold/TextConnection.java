/*
 * Scaffold, not the app's code: the type of InputController's text connection, while the real
 * src/main/java/com/bralerix/inputmethod/keyboard/controller/TextConnection.java stays out of the
 * build. Delete it when the real file joins the build.
 */
package com.bralerix.inputmethod.keyboard.controller;

import android.view.inputmethod.InputConnection;

public class TextConnection {
    public void setInputConnection(InputConnection inputConnection) {
    }
}
