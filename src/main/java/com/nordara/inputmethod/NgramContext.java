package com.nordara.inputmethod;

import com.android.inputmethod.latin.utils.CodePointUtils;

/**
 * The words before the cursor, in text order (the word being typed last, while one is), and
 * whether a sentence begins before them. A context an RNN model built is valid, and its words are
 * the ones it predicts, with their frequencies.
 */
public class NgramContext {
    /**
     * EMPTY, EMPTY_CONTEXT and DEFAULT_CONTEXT are one shared instance with no words, not marked
     * as the start of a sentence.
     */
    public static final NgramContext EMPTY = new NgramContext(false);
    public static final NgramContext EMPTY_CONTEXT = EMPTY;
    public static final NgramContext DEFAULT_CONTEXT = EMPTY;
    public static final NgramContext BEGINNING_OF_SENTENCE = new NgramContext(true);

    /** What the RNN context was built for: a word being typed, or the next word. */
    public enum InputType {
        IsComposingWord, IsPredict, IsComposingDigit, IsComposingUnknown
    }

    /** One word of the context, with its frequency where a model gave one. */
    public static class WordInfo {
        public final String word;
        public final int frequency;

        public WordInfo(String word) {
            this(word, 0);
        }

        public WordInfo(String word, int frequency) {
            this.word = word;
            this.frequency = frequency;
        }
    }

    private final boolean beginningOfSentence;
    private final WordInfo[] words;
    private final boolean valid;
    private InputType inputType;

    public NgramContext(boolean beginningOfSentence, String... words) {
        // A context built from plain words is never valid; only fromModel makes valid ones.
        this(beginningOfSentence, false, toInfos(words));
    }

    public NgramContext(WordInfo[] words) {
        this(false, false, words);
    }

    private NgramContext(boolean beginningOfSentence, boolean valid, WordInfo[] words) {
        this.beginningOfSentence = beginningOfSentence;
        this.valid = valid;
        this.words = words;
    }

    /** A context of count words, all empty. */
    public static NgramContext create(int count) {
        // The slots start null, which getWord reads as "" and getFrequency as 0.
        return new NgramContext(new WordInfo[count]);
    }

    /** The context a model built, with the words it predicts. */
    public static NgramContext fromModel(boolean beginningOfSentence, WordInfo... predictions) {
        return new NgramContext(beginningOfSentence, true, predictions);
    }

    private static WordInfo[] toInfos(String[] words) {
        WordInfo[] infos = new WordInfo[words.length];
        for (int i = 0; i < words.length; i++) {
            infos[i] = new WordInfo(words[i]);
        }
        return infos;
    }

    public boolean isBeginningOfSentence() {
        return beginningOfSentence;
    }

    public boolean isValid() {
        return valid;
    }

    public int size() {
        return words.length;
    }

    /** The word at index, "" past the end. */
    public String getWord(int index) {
        // Also returns "" for a negative index, a null slot or a null word, so callers never get
        // null.
        return index >= 0 && index < words.length && words[index] != null && words[index].word != null
                ? words[index].word : "";
    }

    public int getFrequency(int index) {
        return index >= 0 && index < words.length && words[index] != null ? words[index].frequency : 0;
    }

    /** The word before the one being typed, or before the cursor when none is; "" for none. */
    public String getPrevWord(boolean composing) {
        // With words a, b, c: composing gives b, since c is being typed; otherwise it gives c.
        return getWord(words.length - (composing ? 2 : 1));
    }

    public void setInputType(InputType inputType) {
        this.inputType = inputType;
    }

    /** A context ending in digits or in what is no word takes no auto-correction. */
    public boolean isAutoCorrectEnabled() {
        // A context whose input type was never set has null, which allows auto-correction.
        return inputType != InputType.IsComposingDigit && inputType != InputType.IsComposingUnknown;
    }

    /** Fills the native session's previous-word arrays, the nearest word first. */
    public void setPrevWords(int[][] codes, boolean[] validWords) {
        // codes.length decides how many entries are filled. Entries reaching past the first word
        // get an empty array and false. For example, words a, b with 3 slots fill b, a, then
        // empty.
        for (int i = 0; i < codes.length; i++) {
            String word = getWord(words.length - 1 - i);
            codes[i] = CodePointUtils.toCodePointArray(word);
            validWords[i] = !word.isEmpty();
        }
    }

    public int getPrevWordCount() {
        // Capped at 3: a 5-word context reports 3.
        return Math.min(words.length, 3);
    }
}
