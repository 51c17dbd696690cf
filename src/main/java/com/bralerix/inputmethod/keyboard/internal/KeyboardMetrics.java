package com.bralerix.inputmethod.keyboard.internal;

/**
 * The size a keyboard is built at, in pixels.
 */
public class KeyboardMetrics {
    /**
     * Copied into KeyboardParams.keyboardWidth and keyboardHeight by KeyboardBuilder.build.
     */
    public final int width;
    public final int height;

    public KeyboardMetrics(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
