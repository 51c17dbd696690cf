package com.bralerix.inputmethod.keyboard.internal;

import android.graphics.drawable.Drawable;

import com.bralerix.background.ThemeManager;

/**
 * The theme's key icons, by the names the theme stores them under ("shift_key", "delete_key",
 * ...); null for an icon the theme has none for.
 */
public class KeyDrawParams2 {

    public Drawable getIcon(String name) {
        // A null name gives null without asking the theme.
        return name == null ? null : ThemeManager.getInstance().getDrawable(name);
    }
}
