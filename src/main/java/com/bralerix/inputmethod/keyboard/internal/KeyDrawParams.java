package com.bralerix.inputmethod.keyboard.internal;

import android.content.res.ColorStateList;
import android.graphics.Typeface;

/**
 * How a keyboard's key texts are drawn: typeface, sizes in pixels and colours.
 */
public class KeyDrawParams {
    /**
     * Typeface.DEFAULT until a keyboard sets its own. The sizes start at 0 and the colours at null
     * or 0.
     */
    public Typeface typeface = Typeface.DEFAULT;
    /** A single letter. */
    public float textSize;
    /** A label of several letters. */
    public float labelSize;
    public float hintSize;
    public ColorStateList textColor;
    public int hintColor;
}
