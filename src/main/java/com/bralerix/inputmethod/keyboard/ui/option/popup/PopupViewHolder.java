/*
 * Wraps a popup's root view, marking it clickable so it consumes touches and non-focusable so it
 * does not take focus.
 */
package com.bralerix.inputmethod.keyboard.ui.option.popup;

import android.view.View;

public class PopupViewHolder {

    private final View view;

    public PopupViewHolder(View view) {
        this.view = view;
        this.view.setClickable(true);
        this.view.setFocusable(false);
        this.view.setFocusableInTouchMode(false);
    }

    public View getView() {
        return view;
    }
}
