/*
 * Contract for an option panel whose view is built in a container, then shown, hidden and queried.
 */
package com.bralerix.inputmethod.keyboard.ui.option;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface OptionPanel {
    View createView(Context context, ViewGroup panelContainer);

    void show();

    void setListener(DefaultOptionPanel.Listener listener);

    void hide();

    boolean isShowing();
}
