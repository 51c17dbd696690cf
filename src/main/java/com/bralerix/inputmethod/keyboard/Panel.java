/*
 * Contract for a popup panel shown inside a container view at given coordinates. It takes key
 * press, event and release calls with position and time, answers key code and state by position,
 * and reports show, cancel and dismiss to its Listener.
 */
package com.bralerix.inputmethod.keyboard;

import android.view.View;

import com.bralerix.inputmethod.keyboard.action.KeyboardActionListener;

public interface Panel {
    void show(View container, Listener listener, int x, int y, KeyboardActionListener actionListener);
    void dismiss();

    interface Listener {
        void onShowPanel(Panel panel);
        void onCancelPanel(Panel panel);
        void onDismissPanel(Panel panel);
    }

    void onKeyPress(int primaryCode, int x, int y, long eventTime);
    void onKeyEvent(int primaryCode, int x, int y, long eventTime);

    void onKeyRelease(int primaryCode, int x, int y, long eventTime);

    int getKeyCode(int pos);

    int getKeyState(int pos);

    boolean isShowing();

    View getContainerView();

    /**
     * No-op listener for callers that need none.
     */
    Panel.Listener EMPTY_LISTENER = new Panel.Listener() {
        @Override
        public void onShowPanel(Panel panel) {
        }
        @Override
        public void onCancelPanel(Panel panel) {
        }
        @Override
        public void onDismissPanel(Panel panel) {
        }
    };
}
