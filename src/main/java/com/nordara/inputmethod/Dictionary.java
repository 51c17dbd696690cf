package com.nordara.inputmethod;

/**
 * A word list the suggestion engine reads from.
 */
public interface Dictionary {
    void close();
}
