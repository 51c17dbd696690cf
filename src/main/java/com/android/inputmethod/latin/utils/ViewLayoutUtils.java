package com.android.inputmethod.latin.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Places views at pixel positions inside a FrameLayout.
 */
public final class ViewLayoutUtils {

    private ViewLayoutUtils() {
    }

    /**
     * placer is not read; the params are always FrameLayout ones, which carry margins.
     */
    public static ViewGroup.MarginLayoutParams newLayoutParam(ViewGroup placer, int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    /**
     * Position goes through the left and top margins; a view whose params carry no margins is left
     * as it is.
     */
    public static void placeViewAt(View view, int x, int y, int w, int h) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
            marginLayoutParams.width = w;
            marginLayoutParams.height = h;
            marginLayoutParams.setMargins(x, y, 0, 0);
            view.setLayoutParams(marginLayoutParams);
        }
    }
}
