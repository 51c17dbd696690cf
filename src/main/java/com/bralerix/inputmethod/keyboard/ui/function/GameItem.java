/*
 * A popup entry that shows the game extra, or refreshes it when it is already the current extra.
 */
package com.bralerix.inputmethod.keyboard.ui.function;

import android.view.View;

import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.helper.ExtraViews;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;

import org.greenrobot.eventbus.EventBus;

public class GameItem extends PopupItem {

    @Override
    public void bind(EntryModel entry) {
        viewFinder.setOnClick(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A second tap while the game extra is showing posts BG_GAME_REFRESH instead of
            // showing the same extra again.
            if (ExtraViews.currentExtra == ExtraViews.gameExtra) {
                EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.BG_GAME_REFRESH));
            } else {
                ExtraViews.showExtra(ExtraViews.gameExtra);
            }
        }
    };
}
