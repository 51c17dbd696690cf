/*
 * Contract for a pop-up item that is placed in a container below an anchor id, later removed, and
 * asked whether it is visible.
 */
package com.bralerix.inputmethod.keyboard.ui.option.pop;

import android.content.Context;
import android.view.ViewGroup;

public interface PopItem {

    void attach(final Context context, final ViewGroup container, int anchorId, String item);

    void detach(final ViewGroup container);

    boolean isShowing();
}
