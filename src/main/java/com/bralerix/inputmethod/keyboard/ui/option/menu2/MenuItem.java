/*
 * Contract for a menu entry: build its view, react to show and hide, and expose its label and
 * click listener.
 */
package com.bralerix.inputmethod.keyboard.ui.option.menu2;

import android.view.LayoutInflater;
import android.view.View;

public interface MenuItem {

    View createView(LayoutInflater inflater);

    void show();

    void hide();

    ItemClickListener getClickListener();

    String getText();
}
