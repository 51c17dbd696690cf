package com.nordara.inputmethod;

import com.android.inputmethod.keyboard.ProximityInfo;

import java.util.ArrayList;

/**
 * A word list the suggestion engine reads from.
 */
public interface Dictionary {
    void close();

    /** Whether the list is loaded and can be looked up. */
    boolean isAvailable();

    /**
     * The words for what is typed, or those that follow the context's last word when nothing is.
     *
     * @param weight          the scale of this dictionary's scores
     * @param languageWeight  a weight shared by the dictionaries of one lookup, -1 until one sets it
     * @return the words found, or null for none
     */
    ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(ComposedData composedData,
            NgramContext ngramContext, ProximityInfo proximityInfo,
            SettingsValuesForSuggestion settings, int sessionId, float weight, float[] languageWeight);

    /** The word's frequency, 1 to 255, or -1 when the list doesn't hold it. */
    int getFrequency(String word);

    /** Whether a gesture's suggestion from this dictionary is committed while the gesture goes on. */
    default boolean shouldAutoCommit(SuggestedWords.SuggestedWordInfo info) {
        // Dictionaries that never auto-commit need not override this.
        return false;
    }
}
