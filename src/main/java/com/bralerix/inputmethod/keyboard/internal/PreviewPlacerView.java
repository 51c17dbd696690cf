package com.bralerix.inputmethod.keyboard.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer over the window's content where key previews and more-keys panels are placed, in
 * window coordinates, with the sliding and gesture previews it draws.
 */
public class PreviewPlacerView extends FrameLayout {
    private final int[] keyboardOrigin = new int[2];
    private int keyboardWidth;
    private int keyboardHeight;
    private PreviewHelper previewHelper;
    private PanelPlacer panelPlacer;

    public PreviewPlacerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout, as a ViewGroup, skips its own onDraw by default. Clearing the flag lets
        // this layer draw.
        setWillNotDraw(false);
    }

    /**
     * Replaces any earlier helper; only one is kept. The same goes for addPanelPlacer.
     */
    public void addPreviewHelper(PreviewHelper helper) {
        previewHelper = helper;
    }

    public void addPanelPlacer(PanelPlacer placer) {
        panelPlacer = placer;
    }

    /** Where the keyboard view is in the window, and its size. */
    public void setGeometry(int[] origin, int width, int height) {
        keyboardOrigin[0] = origin[0];
        keyboardOrigin[1] = origin[1];
        keyboardWidth = width;
        keyboardHeight = height;
    }
}
