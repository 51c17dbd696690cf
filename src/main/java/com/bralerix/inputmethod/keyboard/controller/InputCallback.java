/*
 * Callback for a picked suggestion, with its index, or a committed word.
 */
package com.bralerix.inputmethod.keyboard.controller;

import com.nordara.inputmethod.SuggestedWords;

public interface InputCallback {

    void onSuggestionPicked(int index, SuggestedWords.SuggestedWordInfo info);

    void onTextCommitted(String word);
}
