/*
 * Listener contract for an input session: start, editor actions, committed text, selection moves,
 * arriving suggestions, finish and reset.
 */
package com.bralerix.inputmethod.keyboard.controller;

import android.view.inputmethod.EditorInfo;

import com.nordara.inputmethod.SuggestedWords;

public interface InputEvent {
    void reset();

    void onStartInput(EditorInfo attribute, String lastComposedWord);

    void onEditorAction(int editorAction);

    void onTextCommitted(String text);

    void onSelectionUpdated(int xStart, int xEnd);

    void onFinishInput();

    void onSuggestionsReady(SuggestedWords suggestions, boolean isNeedMaxAutoCorrection);
}
