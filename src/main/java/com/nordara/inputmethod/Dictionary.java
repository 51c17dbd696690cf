package com.nordara.inputmethod;

/**
 * A word list the suggestion engine reads from.
 */
public interface Dictionary {
    void close();

    /** Whether a gesture's suggestion from this dictionary is committed while the gesture goes on. */
    default boolean shouldAutoCommit(SuggestedWords.SuggestedWordInfo info) {
        return false;
    }
}
