/*
 * Adds no behaviour to FrameLayout; its two constructors only let it be inflated from XML layouts.
 */
package com.bralerix.inputmethod.keyboard.ui.view.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TopExtraView extends FrameLayout {
    public TopExtraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopExtraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
