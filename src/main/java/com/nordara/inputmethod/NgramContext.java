package com.nordara.inputmethod;

/**
 * The words before the one being typed, the nearest first, and whether a sentence begins there.
 */
public class NgramContext {
    public static final NgramContext EMPTY = new NgramContext(false);
    public static final NgramContext BEGINNING_OF_SENTENCE = new NgramContext(true);

    private final boolean beginningOfSentence;
    private final String[] prevWords;

    public NgramContext(boolean beginningOfSentence, String... prevWords) {
        this.beginningOfSentence = beginningOfSentence;
        this.prevWords = prevWords;
    }

    public boolean isBeginningOfSentence() {
        return beginningOfSentence;
    }
}
