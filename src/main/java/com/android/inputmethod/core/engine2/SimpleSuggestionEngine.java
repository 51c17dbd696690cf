/*
 * Queries the facilitator directly with the composer's data and picks its n-gram context from
 * settings and input mode, the same way HistorySuggestionEngine does. Single words go into history
 * as plain words. Pairs are stored under a one-word context built from originalContextWord, with
 * no timestamp and no empty-context check.
 */
package com.android.inputmethod.core.engine2;

import android.content.Context;

import com.android.inputmethod.core.dictionary.DictionaryFacilitator;
import com.android.inputmethod.core.dictionary.internal.history.HistoryDictionary;
import com.android.inputmethod.core.engine.NgramContextMap;
import com.android.inputmethod.core.suggestion.BoundedSuggestionSet;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.InputMode;
import com.android.inputmethod.latin.WordComposer;
import com.nordara.inputmethod.NgramContext;
import com.nordara.inputmethod.SettingsValuesForSuggestion;
import com.bralerix.inputmethod.keyboard.controller.TextConnection;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;

public class SimpleSuggestionEngine extends BaseSuggestionEngine {

    public SimpleSuggestionEngine(Context context, DictionaryFacilitator dictionary) {
        super(context, dictionary);
    }

    @Override
    protected BoundedSuggestionSet queryDictionary(WordComposer composedWords,
            TextConnection textconn, NgramContextMap ctx, ProximityInfo proximityInfo,
            SettingsValuesForSuggestion settingsValuesForSuggestion, int sessionId) {
        // Hands sessionId straight through; the base builders always pass 0.
        return dictionary.getSuggestions(composedWords.getComposedData(), ctx,
                proximityInfo, settingsValuesForSuggestion, sessionId);
    }

    @Override
    public NgramContextMap createContext(WordComposer composed, InputMode inputMode,
            TextConnection conn) {
        final KeyboardSettings settings = (KeyboardSettings)
                ServiceManager.get(ServiceType.SERVICE_SETTING);
        // Space-separated languages read context from the text before the cursor, passing 2 while
        // composing and 1 otherwise. Others get create(0) in NO_CONTEXT mode and DEFAULT_CONTEXT
        // otherwise.
        if (settings.isSpaceLanguage()) {
            return new NgramContextMap(conn.getNgramContext(
                    settings.getWordSeparators(),
                    composed.isComposing() ? 2 : 1));
        }

        final NgramContext ctx =
                (InputMode.NO_CONTEXT == inputMode)
                        ? NgramContext.create(0) : NgramContext.DEFAULT_CONTEXT;
        return new NgramContextMap(ctx);    }

    @Override
    protected void addToHistory(HistoryDictionary history, String originalContextWord,
            NgramContextMap ctx, String addToHistoryWord) {
        history.addWord(addToHistoryWord);
    }

    @Override
    protected void addToHistoryEntry(HistoryDictionary history, String originalContextWord,
            NgramContextMap ctx, String addToHistoryWord, boolean isTypedWord) {
        // Called from isValidSequence, originalContextWord is nextWord there, so the stored pair
        // is that word followed by addToHistoryWord. The -1 takes the place of the seconds
        // timestamp that HistorySuggestionEngine passes.
        history.addNgramEntry(new NgramContext(new NgramContext.WordInfo[]{new NgramContext.WordInfo(originalContextWord)}), addToHistoryWord, isTypedWord,
                    -1);
    }

}
