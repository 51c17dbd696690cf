package com.bralerix.inputmethod.keyboard.internal;

/**
 * The size of the key preview last shown, and how far it is shifted sideways.
 */
public class PreviewLayout extends KeySize {
    public int offset;
}
