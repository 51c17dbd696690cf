/*
 * Adds a per-locale neural model to the history engine. The model builds a richer n-gram context
 * from the text before the cursor, and queryDictionary stores it under "main" in the context map
 * before the normal lookup. Models are loaded, replaced and released by tasks on one background
 * thread, and kept in a two-entry cache keyed by locale. Each task and buildNgramContext lock on
 * the engine, so a lookup never sees a model half-swapped. Locale changes, the "rnn_model" pair
 * and flush are the triggers for those tasks.
 */
package com.android.inputmethod.core.engine2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.inputmethod.core.dictionary.DictionaryFacilitator;
import com.android.inputmethod.core.dictionary.DictionaryManager;
import com.android.inputmethod.core.engine.EngineManager;
import com.android.inputmethod.core.engine.NgramContextMap;
import com.android.inputmethod.core.engine.PredictionSettings;
import com.android.inputmethod.core.suggestion.BoundedSuggestionSet;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.PatternCache;
import com.android.inputmethod.latin.RnnModel;
import com.android.inputmethod.latin.WordComposer;
import com.nordara.inputmethod.NgramContext;
import com.nordara.inputmethod.SettingsValuesForSuggestion;
import com.bralerix.inputmethod.keyboard.controller.TextConnection;
import com.bralerix.util.LogUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class RnnSuggestionEngine extends HistorySuggestionEngine {

    /**
     * LinkedHashMap's default constructor keeps insertion order, so the eldest entry is the one
     * put earliest. A cache hit via get does not change that order.
     */
    class LruModelCache extends LinkedHashMap<String, RnnModel> {

        private int capacity;

        LruModelCache(int capacity) {
            this.capacity = capacity;
        }

        @Override
        public boolean removeEldestEntry(Map.Entry<String, RnnModel> eldest) {
            // Runs after each put. Once size passes capacity, the eldest model is released before
            // the map drops it, so evicted native state is freed.
            final boolean doRemove = size() > capacity;
            if (doRemove) {
                eldest.getValue().release();
                if (LogUtils.isLoggable("RnnInputEngine"))
                    Log.v("RnnInputEngine", "removeEldestEntry");
            }
            return doRemove;
        }
    }

    /**
     * Holds at most two locales; putting a third releases and evicts the first one inserted.
     */
    private LruModelCache modelCache = new LruModelCache(2);
    /**
     * Current model, read and written only while holding the engine's lock; null means
     * buildNgramContext returns EMPTY_CONTEXT.
     */
    private RnnModel model = null;

    private PatternCache patterns = new PatternCache();

    /**
     * A single thread runs load, update and release tasks one at a time, in the order they were
     * submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Context appContext2;

    public RnnSuggestionEngine(Context context, DictionaryFacilitator dictionary) {
        super(context, dictionary);
        appContext2 = context.getApplicationContext();
    }

    /**
     * Builds a context from at most 40 characters before the cursor. It returns EMPTY_CONTEXT when
     * no model is ready or a no-context pattern matches. Empty text or start of input gives a
     * context built from empty strings.
     */
    private synchronized NgramContext buildNgramContext(
            final WordComposer composedWords,
            final TextConnection textconn) {
        if (model == null || !model.isReady())
            return NgramContext.EMPTY_CONTEXT;

        final CharSequence before = textconn.getTextBeforeCursor2(40, 0);
        if (before == null || before.length() == 0)
            return patterns.buildContext(model, "", "", false);
        else if (((Pattern) PatternCache.get(PatternCache.NO_CONTEXT_PATTERN)).matcher(before).matches())
            return NgramContext.EMPTY_CONTEXT;
        else if (((Pattern) PatternCache.get(PatternCache.ALT_NO_CONTEXT_PATTERN)).matcher(before).matches())
            return NgramContext.EMPTY_CONTEXT;

        if (composedWords.isStartOfInput())
            return patterns.buildContext(model, "", "", false);

        // Surround every match with spaces so it is split off as a separate token.
        final String cppipe = PatternCache.PUNCTUATION_PATTERN.matcher(before).replaceAll(" $0 ");
        final String typed = composedWords.getTypedWord();

        // Index just past the last newline, or 0 when there is none, so only the current line
        // feeds the context.
        final int newlinepos = Math.max(0, cppipe.lastIndexOf('\n') + 1);

        // Cuts the text at the cursor offset within the composed word. An offset of 0 keeps all of
        // it.
        int afterPos = cppipe.length() - composedWords.getCursorOffset();

        NgramContext.InputType type = NgramContext.InputType.IsComposingWord;

        // With the cursor at the word's end the default is prediction. If the text does not end in
        // a space, the trailing token is checked. A non-word token is typed as digit or unknown
        // and left out by moving afterPos to its start. For "call me at 55", if "55" fails
        // WORD_PATTERN and matches DIGIT_PATTERN, the type becomes IsComposingDigit and the
        // context is "call me at".
        if (composedWords.getCursorOffset() == 0) {
            type = NgramContext.InputType.IsPredict;
            if (cppipe.charAt(cppipe.length() - 1) != ' ') {
                int lastws = Math.max(newlinepos, cppipe.lastIndexOf(' ') + 1);

                {
                    String context8 = cppipe.substring(lastws, cppipe.length());
                    if (!((Pattern) PatternCache.get(PatternCache.WORD_PATTERN)).matcher(context8).matches()) {
                        type = PatternCache.DIGIT_PATTERN.matcher(context8).matches() ?
                                NgramContext.InputType.IsComposingDigit : NgramContext.InputType.IsComposingUnknown;
                        afterPos = lastws;
                    }
                }
            }
        }

        String contextpost;
        // afterPos can fall before the line start when the cursor offset reaches back past a
        // newline; the context is then empty.
        if (newlinepos <= afterPos)
            contextpost = cppipe.substring(newlinepos, afterPos).trim();
        else
            contextpost = "";

        // The last argument is true when fewer than 40 characters came back, meaning the window
        // reached the start of the available text.
        final NgramContext context =
                patterns.buildContext(model, contextpost, typed,
                        before.length() < 40);
        context.setInputType(type);
        return context;
    }

    /**
     * Queued for the executor; the filename argument is not read. Any cached model for the locale
     * is released and reloaded from the dictionary manager's path. The field ends null when no
     * path is found.
     */
    private void updateModel(final Locale locale, final String filename) {
        executor.execute(new Runnable() {
            public void run() {
                // This locks on the engine, so it excludes buildNgramContext. Ordering comes from
                // the single-thread executor.
                synchronized (RnnSuggestionEngine.this) {
                    if (locale == null)
                        return;

                    if (LogUtils.isLoggable("RnnInputEngine"))
                        Log.v("RnnInputEngine", "updateModel");

                    final String key = locale.toString();

                    // This also replaces the current model field: it ends as the freshly loaded
                    // model or null, whichever locale it held before.
                    model = modelCache.remove(key);
                    if (model != null) {
                        if (LogUtils.isLoggable("RnnInputEngine"))
                            Log.v("RnnInputEngine", "updateModel delete old model.");
                        model.release();
                        model = null;
                    }

                    final DictionaryManager mgr =
                            DictionaryManager.getInstance(appContext2);
                    final String modelpath =
                            mgr.getDictionaryPath(locale, 9, 0);

                    if (!TextUtils.isEmpty(modelpath)) {
                        model = new RnnModel();
                        model.load(appContext2, modelpath);
                        modelCache.put(key, model);
                    }
                }
            }
        });
    }

    /**
     * A cache hit just reselects the cached model. A miss loads from disk and caches it, which may
     * evict and release the other entry. When no path is found, the field keeps whatever model it
     * held before.
     */
    private void loadModel(final Locale locale) {
        executor.execute(new Runnable() {
            public void run() {
                synchronized (RnnSuggestionEngine.this) {
                    if (locale == null)
                        return;

                    final String key = locale.toString();

                    if (modelCache.containsKey(key)) {
                        model = modelCache.get(key);
                        if (LogUtils.isLoggable("RnnInputEngine"))
                            Log.v("RnnInputEngine", "RNNModelCache hit");
                        return;
                    }

                    final DictionaryManager mgr = DictionaryManager.getInstance(appContext2);
                    final String modelpath = mgr.getDictionaryPath(locale, 9, 0);

                    if (!TextUtils.isEmpty(modelpath)) {
                        model = new RnnModel();
                        model.load(appContext2, modelpath);
                        modelCache.put(key, model);
                    }
                }
            }
        });
    }

    /**
     * Queued behind any pending loads, so a load submitted earlier finishes before everything is
     * released and the field cleared.
     */
    private void releaseModels() {

        executor.execute(new Runnable() {
            public void run() {
                synchronized (RnnSuggestionEngine.this) {
                    for (String k : modelCache.keySet())
                        modelCache.get(k).release();
                    modelCache.clear();
                    model = null;
                }
            }
        });
    }

    @Override
    protected BoundedSuggestionSet queryDictionary(WordComposer composedWords,
            TextConnection textconn, NgramContextMap ctx, ProximityInfo proximityInfo,
            SettingsValuesForSuggestion settingsValuesForSuggestion, int sessionId) {
        // Gesture input and locales without suggestion support skip the model and use the
        // inherited lookup unchanged.
        if (!composedWords.isGesture() &&
                EngineManager.hasSuggestions(appContext2, dictionary.getLocale())) {
            final NgramContext ngram = buildNgramContext(composedWords, textconn);
            if (ngram.isValid()) {
                // This writes into the caller's map, so the "main" context stays set there after
                // the call; an invalid context leaves the map as it was.
                ctx.withContext("main", ngram);
            }
        }
        return super.queryDictionary(
                composedWords, textconn, ctx, proximityInfo, settingsValuesForSuggestion, sessionId);
    }

    @Override
    public void addPair(String pair, String replacement) {
        // This key reloads the model for the dictionary's current locale; every other pair goes to
        // the base facilitator call.
        if ("rnn_model".equals(pair)) {
            updateModel(dictionary.getLocale(), replacement);
        } else {
            super.addPair(pair, replacement);
        }
    }

    @Override
    public void onLocaleChanged(Locale locale) {
        // The facilitator's locale is set first; the model load is only queued and finishes later
        // on the executor thread.
        super.onLocaleChanged(locale);
        loadModel(locale);
        if (LogUtils.isLoggable("RnnInputEngine"))
            Log.v("RnnInputEngine", "onLocaleChanged " + locale);
    }

    @Override
    public void loadLocale(Locale locale, PredictionSettings settings) {
        super.loadLocale(locale, settings);
        loadModel(locale);
    }

    @Override
    public void flush() {
        super.flush();
        // Releases models asynchronously; buildNgramContext returns EMPTY_CONTEXT once the release
        // has run.
        releaseModels();
    }
}
