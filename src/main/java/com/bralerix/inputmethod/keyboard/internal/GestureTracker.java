package com.bralerix.inputmethod.keyboard.internal;

import android.view.MotionEvent;

import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

/**
 * Touch routing for screens that can't tell fingers apart: every touch goes to the first
 * finger's tracker, as one finger.
 */
public class GestureTracker {

    public void onTouchEvent(MotionEvent event) {
        KeyboardView keyboardView = KeyboardAccess.getKeyboardView();
        if (keyboardView != null) {
            // Tracker 0 gets the events of every pointer; it falls back to the action index when
            // its own id is absent.
            keyboardView.getPointerTracker(0).onTouchEvent(event);
        }
    }
}
