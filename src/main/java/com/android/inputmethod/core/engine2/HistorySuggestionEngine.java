/*
 * Queries the facilitator directly with the composer's data and learns into the history
 * dictionary. It picks its n-gram context from settings and input mode. Single words go in as
 * plain words, and pairs go in under the default context with a seconds timestamp.
 * RnnSuggestionEngine builds on it.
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

public class HistorySuggestionEngine extends BaseSuggestionEngine {

    public HistorySuggestionEngine(Context context, DictionaryFacilitator dictionary) {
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
        // For space-separated languages the context comes from the text before the cursor: 2 is
        // passed while composing and 1 otherwise. Other languages get an empty create(0) context
        // in NO_CONTEXT mode and DEFAULT_CONTEXT otherwise.
        if (settings.isSpaceLanguage()) {
            return new NgramContextMap(conn.getNgramContext(
                    settings.getWordSeparators(),
                    composed.isComposing() ? 2 : 1));
        }

        final NgramContext ctx =
                (InputMode.NO_CONTEXT == inputMode)
                        ? NgramContext.create(0) : NgramContext.DEFAULT_CONTEXT;
        return new NgramContextMap(ctx);
    }

    @Override
    protected void addToHistory(HistoryDictionary history, String originalContextWord,
            NgramContextMap ctx, String addToHistoryWord) {
        // Records only addToHistoryWord, as a single word.
        history.addWord(addToHistoryWord);
    }

    @Override
    protected void addToHistoryEntry(HistoryDictionary history, String originalContextWord,
            NgramContextMap ctx, String addToHistoryWord, boolean isTypedWord) {
        // Skipped when word 1 of the default context is empty. The timestamp is seconds since the
        // epoch, cut to an int.
        if (!"".equals(ctx.getDefaultContext().getWord(1)))
            history.addNgramEntry(ctx.getDefaultContext(), addToHistoryWord, isTypedWord,
                    Long.valueOf(System.currentTimeMillis() / 1000L).intValue());

    }

}
