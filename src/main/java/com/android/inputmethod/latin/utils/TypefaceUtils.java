package com.android.inputmethod.latin.utils;

import android.graphics.Paint;

/**
 * Text measures.
 */
public final class TypefaceUtils {

    private TypefaceUtils() {
    }

    /**
     * Width in pixels of text as paint would draw it, at its typeface and size.
     */
    public static float getStringWidth(String text, Paint paint) {
        return paint.measureText(text);
    }
}
