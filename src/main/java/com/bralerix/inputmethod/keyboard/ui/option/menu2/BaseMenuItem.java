/*
 * Base MenuItem whose createView returns null and whose show and hide do nothing. Subclasses
 * inflate into the shared itemView field.
 */
package com.bralerix.inputmethod.keyboard.ui.option.menu2;

import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseMenuItem implements MenuItem {

    protected View itemView = null;

    @Override
    public View createView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

}
