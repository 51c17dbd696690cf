/*
 * InputEvent implementation whose every callback does nothing, for use wherever a listener is
 * required but no reaction is wanted; it has no fields, so one instance can serve any number of
 * callers.
 */
package com.bralerix.inputmethod.keyboard.controller;

import android.view.inputmethod.EditorInfo;

import com.nordara.inputmethod.SuggestedWords;

public class NoOpInputListener implements InputEvent {
    @Override
    public void reset() {

    }

    @Override
    public void onStartInput(EditorInfo editorInfo, String lastComposedWord) {

    }

    @Override
    public void onEditorAction(int editorAction) {

    }

    @Override
    public void onTextCommitted(String text) {

    }

    @Override
    public void onSelectionUpdated(int xStart, int xEnd) {

    }

    @Override
    public void onFinishInput() {

    }

    @Override
    public void onSuggestionsReady(SuggestedWords suggestions, boolean isNeedMaxAutoCorrection) {

    }
}
