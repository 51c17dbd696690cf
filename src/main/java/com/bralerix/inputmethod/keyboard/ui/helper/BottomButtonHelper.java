package com.bralerix.inputmethod.keyboard.ui.helper;

import android.content.Context;
import android.widget.ImageButton;

/**
 * The buttons of the keyboard's boards.
 */
public class BottomButtonHelper {

    /** Shows the icon on a board's button. */
    public static void setupButton(Context context, ImageButton button, int iconRes) {
        button.setImageResource(iconRes);
    }
}
