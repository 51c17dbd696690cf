/*
 * A popup entry that hides the function menu and the keyboard window, then opens
 * NavigationActivity tagged "theme_shortcut" and flagged from_third.
 */
package com.bralerix.inputmethod.keyboard.ui.function;

import android.content.Intent;
import android.view.View;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import com.bralerix.ui.activity.NavigationActivity;

import org.greenrobot.eventbus.EventBus;

public class ThemeShortcutItem extends PopupItem {

    @Override
    public void bind(EntryModel entry) {
        viewFinder.setOnClick(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.FUNCTION_MENU_HIDE, true));

            // The keyboard window is hidden before the activity starts.
            LatinIME.getInstance().hideWindow();

            Intent intent = NavigationActivity.createIntent(v.getContext(), "theme_shortcut");
            // setClass names NavigationActivity as the explicit target of the intent built by
            // createIntent.
            intent.setClass(v.getContext(), NavigationActivity.class);
            // Starting an activity from outside an activity context needs FLAG_ACTIVITY_NEW_TASK;
            // CLEAR_TOP finishes any activities above an existing NavigationActivity in its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from_third", true);
            LatinIME.getInstance().startActivity(intent);
        }
    };
}
