package com.android.inputmethod.latin;

import android.text.TextUtils;

/**
 * The word last committed: what went into the editor (with the separator after it), what was
 * typed for it, the word before it and the caps mode it was typed in. While it is active a delete
 * can take an auto-correction back.
 */
public class InputMode {
    /** No word committed. */
    public static final InputMode EMPTY = new InputMode(0, "", "", "", null);
    /** No word committed, after the input finished. */
    public static final InputMode IDLE = new InputMode(0, "", "", "", null);
    /** No word committed, in a field whose text gives suggestions no context. */
    public static final InputMode NO_CONTEXT = new InputMode(0, "", "", "", null);

    /**
     * The caps mode the word was typed in, with the values WordComposer.setCapsMode lists.
     */
    public final int mode;
    /** The word as committed. */
    public final String typedWord;
    /** The word as the user typed it. */
    public final String correctedWord;
    /** The separator committed after the word. */
    public final String suffix;
    public final String previousWord;
    private boolean active;

    public InputMode(int mode, String typedWord, String correctedWord, String suffix, String previousWord) {
        this.mode = mode;
        this.typedWord = typedWord;
        this.correctedWord = correctedWord;
        this.suffix = suffix == null ? "" : suffix;
        this.previousWord = previousWord;
        // Only a non-empty committed word starts active, so EMPTY, IDLE and NO_CONTEXT never pend
        // a correction.
        this.active = !TextUtils.isEmpty(typedWord);
    }

    /** Whether the committed word replaced what was typed, and a delete may still put that back. */
    public boolean isCorrectionPending() {
        // Example: "the" committed for a typed "teh" pends. A word committed as it was typed does
        // not.
        return active && !TextUtils.isEmpty(typedWord) && !TextUtils.equals(typedWord, correctedWord);
    }

    /** The word can no longer be taken back. */
    public void reset() {
        // One-way: nothing sets active again, so a later correction needs a new InputMode.
        active = false;
    }
}
