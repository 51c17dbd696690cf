package com.bralerix.inputmethod.keyboard.internal;

/**
 * The layout a keyboard was built from: its asset name, its parsed form and the keyboard mode it
 * was built for (KeyboardId.MODE_*), which gives the shift state of its letters.
 */
public class KeyboardLayout {
    public final String name;
    public final com.bralerix.model.keyboard.KeyboardLayout data;
    /**
     * The mode passed to KeyboardBuilder.load. data is null for keyboards loaded with neither a
     * layout nor a layout name.
     */
    public final int type;

    public KeyboardLayout(String name, com.bralerix.model.keyboard.KeyboardLayout data, int type) {
        this.name = name;
        this.data = data;
        this.type = type;
    }
}
