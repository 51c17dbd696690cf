/*
 * Scaffold, not the app's code: src/main/java/com/android/inputmethod/core/engine/EngineManager.java
 * stays out of the build until the suggestion engines compile. This placeholder has only what the
 * compiled code calls, answering as the real class does before its engine config is loaded, and
 * gives the typing path an engine that knows no words: no suggestions, no corrections. Delete it
 * when the real file joins the build.
 */
package com.android.inputmethod.core.engine;

import android.content.Context;

import com.android.inputmethod.core.dictionary.DictionaryFacilitator;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.InputMode;
import com.android.inputmethod.latin.WordComposer;
import com.bralerix.inputmethod.keyboard.controller.TextConnection;
import com.nordara.inputmethod.NgramContext;
import com.nordara.inputmethod.SuggestedWords;

import java.util.Locale;

public class EngineManager {
    public static int getDefaultEngineType(final Locale locale) {
        return 0;
    }

    public static int getEngineVersion(int engineType) {
        return -1;
    }

    public static int getEngineTypeByLocaleName(String localeName) {
        return getDefaultEngineType(null);
    }

    public static boolean supportsRnnLocale(final Locale locale) {
        return false;
    }

    public static boolean isEngineReady() {
        return false;
    }

    public static SuggestionEngine createEngine(Context context, DictionaryFacilitator facilitator) {
        return new SuggestionEngine() {
            @Override
            public NgramContextMap createContext(WordComposer wordComposer, InputMode inputMode, TextConnection textConnection) {
                return new NgramContextMap(NgramContext.EMPTY);
            }

            @Override
            public void addPair(String wordFrom, String wordTo) {
            }

            @Override
            public void addToUserDictionary(String word) {
            }

            @Override
            public void close() {
            }

            @Override
            public void flush() {
            }

            @Override
            public void learnWord(String string, NgramContextMap ngramContext, String previousWord) {
            }

            @Override
            public void loadLocale(Locale created, PredictionSettings settings) {
            }

            @Override
            public void removeWord(String word) {
            }

            @Override
            public void setLocale(Locale locale) {
            }

            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public boolean isKnownWord(String word) {
                return false;
            }

            @Override
            public boolean hasWord(String word) {
                return false;
            }

            @Override
            public boolean isValidSequence(String word, NgramContextMap context, String secondLetters) {
                return false;
            }

            @Override
            public SuggestedWords getSuggestions(WordComposer composedData, TextConnection textConn, NgramContextMap context,
                                                 ProximityInfo proximityInfo, int[] additionalFeaturesOptions, int sessionId,
                                                 int sequenceNumber) {
                return SuggestedWords.EMPTY;
            }
        };
    }
}
