/*
 * Contract shared by the engines that EngineManager.createEngine returns. createContext derives an
 * NgramContextMap from the word composer, the input mode and the text connection. That map is the
 * context taken by learnWord, isValidSequence and getSuggestions. The other methods change the
 * vocabulary (addPair, addToUserDictionary, removeWord) or query it (isKnownWord, hasWord). Others
 * switch or load a locale or report readiness, alongside flush and close.
 */
package com.android.inputmethod.core.engine;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.InputMode;
import com.android.inputmethod.latin.WordComposer;
import com.nordara.inputmethod.SuggestedWords;
import com.bralerix.inputmethod.keyboard.controller.TextConnection;

import java.util.Locale;

public interface SuggestionEngine {
    NgramContextMap createContext(final WordComposer wordComposer,
                                  final InputMode inputMode,
                                  final TextConnection textConnection);

    void addPair(String wordFrom, String wordTo);

    void addToUserDictionary(String word);

    void close();

    void flush();

    void learnWord(String string, NgramContextMap ngramContext, String previousWord);

    /**
     * Loads data for the locale with the given settings; onLocaleChanged takes only the locale.
     */
    void loadLocale(Locale created, PredictionSettings settings);

    void removeWord(String word);

    void onLocaleChanged(Locale locale);

    boolean isReady();

    boolean isKnownWord(String word);

    boolean hasWord(String word);

    boolean isValidSequence(final String word,
                            final NgramContextMap context,
                            final String secondLetters);

    SuggestedWords getSuggestions(final WordComposer composedData, final TextConnection textConn, NgramContextMap context,
                                  final ProximityInfo proximityInfo, final int[] additionalFeaturesOptions, final int sessionId,
                                  final int sequenceNumber);
}
