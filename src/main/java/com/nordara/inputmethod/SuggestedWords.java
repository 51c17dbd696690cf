/*
 * Holds a ranked list of suggestion entries plus flags that say how the list should be treated,
 * such as whether the typed word is valid and whether autocorrect will apply. SuggestedWordInfo is
 * the entry type that Session builds from native results and SuggestionResults sorts by score.
 * EMPTY is a shared instance over an empty list.
 */
package com.nordara.inputmethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class SuggestedWords {
    private static final ArrayList<SuggestedWordInfo> emptyList;
    public static final SuggestedWords EMPTY;
    /**
     * Stored as given, not copied, so later changes made by the caller show through.
     */
    private final ArrayList<SuggestedWordInfo> suggestedWordInfoList;
    /**
     * Set to -1 when the six-argument constructor is used.
     */
    public final int insertionIndex;
    public final boolean isBeginningOfSentence;
    public final boolean isPrediction;
    public final boolean isPunctuationSuggestions;
    public final boolean typedWordValid;
    public final boolean willAutoCorrect;

    public String getWord(int index) {
        return this.suggestedWordInfoList.get(index).word;
    }

    public boolean isEmpty() {
        return this.suggestedWordInfoList.isEmpty();
    }

    public int size() {
        return this.suggestedWordInfoList.size();
    }

    public SuggestedWordInfo getInfo(int index) {
        return this.suggestedWordInfoList.get(index);
    }

    public boolean isWillAutoCorrect() {
        return this.willAutoCorrect;
    }

    /**
     * Returns the top entry only when it is an autocorrect candidate. An empty list, or a first
     * entry of another kind, gives null, and later entries are never examined.
     */
    public SuggestedWordInfo getFirstValidInfo() {
        if (suggestedWordInfoList.size() <= 0) return null;
        SuggestedWordInfo info = this.suggestedWordInfoList.get(0);
        if (!info.isAutoCorrectCandidate()) return null;
        return info;
    }

    public static final class SuggestedWordInfo {
        /**
         * Counted in code points, so a surrogate pair counts once; SuggestionResults uses this
         * count to break score ties.
         */
        public final int codePointCount;
        public final Dictionary dictionary;
        public Map<String, Object> extras = new HashMap<>();
        public boolean hasExtras = false;
        public final int kindFlags;
        /**
         * Mutable, unlike the other final fields.
         */
        public int score;
        public final int sourceId;
        public final int sourceIndex;
        public final String sourceTag;
        public final String word;

        public SuggestedWordInfo(String word, String sourceTag, int score, int kindFlags, Dictionary dictionary, int sourceIndex, int sourceId) {
            this.word = word;
            this.sourceTag = sourceTag;
            this.score = score;
            this.kindFlags = kindFlags;
            this.dictionary = dictionary;
            String str = this.word;
            this.codePointCount = str.codePointCount(0, str.length());
            this.sourceIndex = sourceIndex;
            this.sourceId = sourceId;
        }

        public boolean isAutoCorrectCandidate() {
            // The kind must be exactly 1 and sourceIndex must not be -1. Session fills sourceIndex
            // from the native frequency, so a frequency of -1 rules the entry out.
            return hasKind(1) && -1 != this.sourceIndex;
        }

        public boolean hasKind(int kind) {
            return getKind() == kind;
        }

        public int getKind() {
            // The kind is the low 8 bits of kindFlags, so 0x101 gives kind 1; the higher bits are
            // ignored here.
            return this.kindFlags & 255;
        }

        @Override
        public String toString() {
            return this.word;
        }
    }

    static {
        emptyList = new ArrayList(0);
        EMPTY = new SuggestedWords(emptyList, false, false, false, false, false);
    }

    public SuggestedWords(ArrayList<SuggestedWordInfo> suggestedWordInfoList, boolean typedWordValid, boolean willAutoCorrect, boolean isPunctuationSuggestions, boolean isBeginningOfSentence, boolean isPrediction) {
        this(suggestedWordInfoList, typedWordValid, willAutoCorrect, isPunctuationSuggestions, isBeginningOfSentence, isPrediction, -1);
    }

    public SuggestedWords(ArrayList<SuggestedWordInfo> suggestedWordInfoList, boolean typedWordValid, boolean willAutoCorrect, boolean isPunctuationSuggestions, boolean isBeginningOfSentence, boolean isPrediction, int insertionIndex) {
        this.suggestedWordInfoList = suggestedWordInfoList;
        this.typedWordValid = typedWordValid;
        this.willAutoCorrect = willAutoCorrect;
        this.isPunctuationSuggestions = isPunctuationSuggestions;
        this.isBeginningOfSentence = isBeginningOfSentence;
        this.isPrediction = isPrediction;
        this.insertionIndex = insertionIndex;
    }

    @Override
    public String toString() {
        return "SuggestedWords: typedWordValid=" + typedWordValid + " mWillAutoCorrect=" + willAutoCorrect + " mIsPunctuationSuggestions=" + isPunctuationSuggestions + " words=" + Arrays.toString(suggestedWordInfoList.toArray());
    }
}//SuggestedWords
