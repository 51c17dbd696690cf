/*
 * A popup entry that, when clicked, asks the function menu to hide with animation and then opens
 * the background album board.
 */
package com.bralerix.inputmethod.keyboard.ui.function;

import android.view.View;

import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;

import org.greenrobot.eventbus.EventBus;

public class BgAlbumItem extends PopupItem {

    @Override
    public void bind(EntryModel entry) {
        viewFinder.setOnClick(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The true payload makes MenuSwitchItem animate its close rather than snap shut.
            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.FUNCTION_MENU_HIDE, true));
            KeyboardAccess.openBoard(PageType.BOARD_BG_ALBUM);
        }
    };
}
