package com.bralerix.inputmethod.keyboard;

import java.util.Locale;

/**
 * What a built keyboard is: its layout, its mode (alphabet states 0 to 4, a key's own keyboard 6
 * and 7, symbols 16 and 17, selection 49), its locale and size, and the shift state its keys show.
 */
public class KeyboardId {
    public static final int MODE_ALPHABET = 0;
    public static final int MODE_ALPHABET_MANUAL_SHIFTED = 1;
    public static final int MODE_ALPHABET_AUTOMATIC_SHIFTED = 2;
    public static final int MODE_ALPHABET_SHIFT_LOCKED = 3;
    public static final int MODE_ALPHABET_SHIFT_LOCK_SHIFTED = 4;
    public static final int MODE_KEY = 6;
    public static final int MODE_KEY_SHIFTED = 7;
    public static final int MODE_SYMBOLS = 16;
    public static final int MODE_SYMBOLS_SHIFTED = 17;
    public static final int MODE_SELECTION = 49;

    public final String name;
    public final int mode;
    public final Locale locale;
    public final int width;
    public final int height;
    /** The editor's enter action, EditorInfoUtils.getImeAction. */
    public final int imeAction;
    /** Whether the layout has letters; number and phone layouts have none. */
    private final boolean letters;
    /**
     * Set after construction; not part of toString.
     */
    public int state;

    public KeyboardId(String name, int mode, Locale locale, int width, int height, int imeAction, boolean letters) {
        this.name = name;
        this.mode = mode;
        this.locale = locale;
        this.width = width;
        this.height = height;
        this.imeAction = imeAction;
        this.letters = letters;
    }

    /** A letters keyboard, in any of its shift states. */
    public boolean isAlphabetKeyboard() {
        // Letters alone is not enough: key keyboards 6 and 7, symbols 16 and 17 and selection 49
        // are excluded by mode.
        return letters && mode <= MODE_ALPHABET_SHIFT_LOCK_SHIFTED;
    }

    @Override
    public String toString() {
        // For example qwerty[0,en_US,1080x600]; state and enter action are left out.
        return name + "[" + mode + "," + locale + "," + width + "x" + height + "]";
    }
}
