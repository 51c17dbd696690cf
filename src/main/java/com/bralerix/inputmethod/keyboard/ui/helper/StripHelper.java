package com.bralerix.inputmethod.keyboard.ui.helper;

import android.content.Context;

import com.nordara.keyboard.theme.fcbarcelona.R;

/**
 * Measures of the function strip above the keys.
 */
public final class StripHelper {

    private StripHelper() {
    }

    public static int getStripHeight(Context context) {
        // Rounded to whole pixels. A non-zero dimension gives at least 1 px.
        return context.getResources().getDimensionPixelSize(R.dimen.function_strip_height);
    }
}
