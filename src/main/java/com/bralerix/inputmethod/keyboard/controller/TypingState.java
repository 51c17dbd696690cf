/*
 * Typing states of InputController; PHANTOM makes the next commit insert an automatic space.
 */
package com.bralerix.inputmethod.keyboard.controller;

public enum TypingState {
    NONE, DOUBLE, SWAP_PUNCTUATION, WEAK, PHANTOM
}
