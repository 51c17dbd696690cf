package com.bralerix.inputmethod.keyboard.ui.view.function;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The strip above the keys, where the function items show.
 */
public class FunctionStripView extends FrameLayout {

    public FunctionStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
