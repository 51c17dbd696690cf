package com.bralerix.inputmethod.keyboard.internal;

/**
 * A width and height in pixels.
 */
public class KeySize {
    /**
     * Both start at 0 until the owner sets them.
     */
    public int width;
    public int height;
}
