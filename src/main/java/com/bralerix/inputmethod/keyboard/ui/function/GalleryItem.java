/*
 * A popup entry that hides the function menu and launches the gallery popup board, passing the
 * bound entry's argument as the "index" extra.
 */
package com.bralerix.inputmethod.keyboard.ui.function;

import android.content.Intent;
import android.view.View;

import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;

import org.greenrobot.eventbus.EventBus;

public class GalleryItem extends PopupItem {

    private EntryModel entry;

    @Override
    public void bind(EntryModel entry) {
        this.entry = entry;
        viewFinder.setOnClick(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // The entry kept by bind supplies the index; an argument that is not an Integer throws
            // ClassCastException here.
            intent.putExtra("index", (int) entry.getArg());
            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.FUNCTION_MENU_HIDE, true));
            KeyboardAccess.launchBoard(PageType.POPUP_GALLERY, intent);
        }
    };
}
