package com.bralerix.inputmethod.keyboard.ui.component;

import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A UiEvent subscriber that EventBusIndex lists. No part of the program creates or registers
 * one, and the code tells of no event it handles, so it takes UiEvents and acts on none.
 */
public class UiEventHandler {

    /**
     * EventBus calls this on the main thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
    }
}
