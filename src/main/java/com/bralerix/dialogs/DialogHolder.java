/*
 * Keeps one shared holder, created on the first getInstance call and reused afterwards, which
 * stores a text string and a dialog reference.
 */
package com.bralerix.dialogs;

import com.afollestad.materialdialogs.MaterialDialog;

public class DialogHolder {

    private MaterialDialog dialog = null;
    private static DialogHolder instance;

    private String text = null;

    public static DialogHolder getInstance() {
        if (instance == null) {
            instance = new DialogHolder();
        }

        return instance;
    }

    public void setText(String text) {
        this.text = text;
    }
}
