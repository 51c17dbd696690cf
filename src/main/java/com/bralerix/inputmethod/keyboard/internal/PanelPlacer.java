package com.bralerix.inputmethod.keyboard.internal;

import android.content.res.TypedArray;

import com.bralerix.inputmethod.keyboard.PointerTracker;

/**
 * The trail a gesture leaves.
 */
public class PanelPlacer {
    private final PreviewPlacerView placer;
    /**
     * Overwritten by each place call.
     */
    private final int[] lastPoint = new int[2];

    public PanelPlacer(PreviewPlacerView placer, TypedArray mainKeyboardViewAttr) {
        this.placer = placer;
    }

    /**
     * Takes the tracker's last point and has the layer redraw.
     */
    public void place(PointerTracker tracker) {
        tracker.getLastCoordinates(lastPoint);
        placer.invalidate();
    }
}
