package com.bralerix.inputmethod.keyboard;

import android.view.View;

/**
 * Popup panel shown in a container view at x, y, passing key input to the action listener.
 */
public interface KeyboardPanel {
    void show(View container, PanelListener listener, int x, int y, KeyboardActionListener actionListener);
    void dismiss();

    interface PanelListener {
        void onOpen(KeyboardPanel panel);
        void onClose(KeyboardPanel panel);
        void onDismiss(KeyboardPanel panel);
    }

    void onKeyPress(int primaryCode, int x, int y, long eventTime);
    void onKeyEvent(int primaryCode, int x, int y, long eventTime);

    void onKeyRelease(int primaryCode, int x, int y, long eventTime);

    int getKeyCode(int pos);

    int getKeyState(int pos);

    boolean isShowing();

    View getContainerView();

    /**
     * Shared no-op listener for callers that need no open, close or dismiss callbacks.
     */
    KeyboardPanel.PanelListener EMPTY_LISTENER = new KeyboardPanel.PanelListener() {
        @Override
        public void onOpen(KeyboardPanel panel) {
        }
        @Override
        public void onClose(KeyboardPanel panel) {
        }
        @Override
        public void onDismiss(KeyboardPanel panel) {
        }
    };
}
