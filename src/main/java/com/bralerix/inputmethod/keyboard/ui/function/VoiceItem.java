/*
 * A popup entry that is visible only when VoiceInputChecker reports voice input available. It
 * rechecks this on every KEYBOARD_REFRESH event, and its click hides the function menu and calls
 * switchLocale on CurrentLocaleHolder. The bus subscription lasts from bind to onUnbind.
 */
package com.bralerix.inputmethod.keyboard.ui.function;

import android.view.View;

import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.android.inputmethod.latin.LatinIME;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import com.bralerix.inputmethod.keyboard.voice.VoiceInputChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceItem extends PopupItem {

    @Override
    public void bind(EntryModel entry) {
        viewFinder.setOnClick(clickListener);
        updateVisibility();
        // Registration follows the first visibility check, so later refresh events keep the entry
        // in step with availability.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onUnbind() {
        EventBus.getDefault().unregister(this);
    }

    private void updateVisibility() {
        if (VoiceInputChecker.isVoiceInputAvailable()) {
            viewFinder.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the entry from layout, so the neighbouring entries close the gap.
            viewFinder.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The hide request is posted with animation on before the locale switch runs.
            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.FUNCTION_MENU_HIDE, true));
            // The menu is hidden, then voice input starts as from the voice key.
            CurrentLocaleHolder.getInstance().switchLocale(LatinIME.getInstance());
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        switch (event.type) {
            case KEYBOARD_REFRESH:
                updateVisibility();
                break;
            default:
                break;
        }
    }
}
