/*
 * FrameLayout that forwards dismissal and item selection to one optional listener. With no
 * listener set, both calls do nothing. BasePopItem calls selectItem while attaching and dismiss
 * while detaching, but only when its container is this type.
 */
package com.bralerix.inputmethod.keyboard.ui.option.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PopViewGroup extends FrameLayout {

    private PopListener listener;

    public PopViewGroup(final Context context,
                        final AttributeSet attrs) {
        super(context, attrs);
    }

    public void dismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void selectItem(String text) {
        if (listener != null) {
            listener.onItemSelected(text);
        }
    }

    public void setPopListener(PopListener listener) {
        // Setting the listener replaces any earlier one; passing null silences both events.
        this.listener = listener;
    }

    public interface PopListener {
        void onDismiss();
        void onItemSelected(String item);
    }

}
