/*
 * Listener that receives the pop item; BasePopItem calls it both when attaching and when
 * detaching.
 */
package com.bralerix.inputmethod.keyboard.ui.option.pop;

public interface PopAttachListener {

    void onPopAttach(PopItem item);
}
