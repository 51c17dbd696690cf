package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning wheel shown while a page loads: an indeterminate progress bar, whose drawable
 * callers may tint.
 */
public class ProgressWheel extends ProgressBar {

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        // Uses the platform's default progress bar style even when inflated, so layouts need not
        // set one.
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
