package com.android.inputmethod.latin.utils;

import com.android.inputmethod.core.dictionary.internal.DictionaryType;
import com.nordara.inputmethod.SuggestedWords.SuggestedWordInfo;

/**
 * Whether a suggestion replaces the typed word on a separator: its score, as a share of the
 * highest a dictionary gives, times its likeness to the typed word (1 less the edits over its
 * length), must reach the threshold of the auto-correction setting (KeyboardSettings: off is
 * Float.MAX_VALUE, very aggressive negative infinity).
 */
public final class AutoCorrectUtils {
    /**
     * Scores are taken as a share of this top value. Score at half of it, a 5-letter suggestion 1
     * edit away: 0.5 × (1 − 1/5) = 0.4.
     */
    private static final float MAX_SCORE = DictionaryType.MAX_FREQUENCY * 1000f;

    private AutoCorrectUtils() {
    }

    public static boolean shouldAutoCorrect(SuggestedWordInfo suggestion, String typedWord, float threshold) {
        // The off setting never corrects, whatever the score.
        if (suggestion == null || threshold == Float.MAX_VALUE) {
            return false;
        }
        return normalizedScore(suggestion, typedWord) >= threshold;
    }

    public static float normalizedScore(SuggestedWordInfo suggestion, String typedWord) {
        String word = suggestion.word;
        // An empty suggestion would divide by zero below; an empty typed word never corrects
        // unless the threshold is 0 or less.
        if (word.isEmpty() || typedWord.isEmpty()) {
            return 0f;
        }
        // Case changes don't count as edits. More edits than letters makes the likeness, and the
        // result, negative.
        int distance = DictionaryType.editDistance(typedWord.toLowerCase(), word.toLowerCase());
        return suggestion.score / MAX_SCORE * (1f - (float) distance / word.length());
    }
}
