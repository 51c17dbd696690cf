package com.bralerix.inputmethod.keyboard.internal;

import android.content.res.TypedArray;

import com.bralerix.inputmethod.keyboard.PointerTracker;

/**
 * The preview of sliding from key to key.
 */
public class PreviewHelper {
    private final PreviewPlacerView placer;
    /**
     * Null while no preview shows: set by setPreviewPosition, cleared by dismiss.
     */
    private PointerTracker tracker;

    public PreviewHelper(PreviewPlacerView placer, TypedArray mainKeyboardViewAttr) {
        this.placer = placer;
    }

    /**
     * Each call replaces the tracker and redraws the layer.
     */
    public void setPreviewPosition(PointerTracker tracker) {
        this.tracker = tracker;
        placer.invalidate();
    }

    public void dismiss() {
        tracker = null;
        placer.invalidate();
    }
}
