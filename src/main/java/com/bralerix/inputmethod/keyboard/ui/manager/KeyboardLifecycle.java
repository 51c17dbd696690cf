/*
 * Declares the lifecycle callbacks a keyboard UI manager receives from its input method service,
 * from attaching a context through input start, selection updates, pause, low memory and teardown;
 * KeyboardViewManager implements them, and several of them are empty there.
 */
package com.bralerix.inputmethod.keyboard.ui.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.EditorInfo;

public interface KeyboardLifecycle {

    void attachContext(Context context);

    void onConfigurationChanged(Configuration newConfig);

    void setInputView(View inputView);

    void onStartInput(EditorInfo attribute, boolean restarting);

    /**
     * The editor's old and new selection and its composing span, as the input method service
     * reports them.
     */
    void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                           int candidatesStart, int candidatesEnd);

    void onFinishInput(EditorInfo attribute, boolean restarting);

    void onActivate();

    void setWindowShown(boolean shownIC);

    void onLowMemory();

    void onHide();

    void onShow();

    void onDestroy();

    void release();

    void onPause();

    void refresh();
}
