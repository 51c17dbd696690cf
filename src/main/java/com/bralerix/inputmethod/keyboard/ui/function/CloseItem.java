/*
 * A popup entry whose click posts FUNCTION_MENU_HIDE with animation on, closing the function menu.
 */
package com.bralerix.inputmethod.keyboard.ui.function;

import android.view.View;

import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;

import org.greenrobot.eventbus.EventBus;

public class CloseItem extends PopupItem {

    @Override
    public void bind(EntryModel entry) {
        viewFinder.setOnClick(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.FUNCTION_MENU_HIDE, true));
        }
    };
}
