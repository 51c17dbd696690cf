package com.bralerix.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Stays while a keyboard background is being chosen, and closes once the background has changed.
 */
public class BgAlbumChooseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's whole life, so the change is heard even while another
        // screen covers this one.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the bus stops delivering to, and referencing, a
        // finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        // Other UI event types leave the activity open.
        if (event.type == UiEvent.UiEventType.BG_ALBUM_BG_CHANGE) {
            finish();
        }
    }
}
