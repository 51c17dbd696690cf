/*
 * Turns a composing word into a ranked, case-formatted SuggestedWords list, and routes word
 * learning and lookups to a DictionaryFacilitator. getSuggestions sends gesture input to
 * buildGestureSuggestions and typed input to buildSuggestions. Both builders ask the subclass's
 * queryDictionary for raw candidates, always passing 0 as its last argument. Both then turn the
 * candidates into a list, apply case formatting and removeDuplicates, and wrap the result. The
 * typed path also strips a suffix before querying, decides whether to autocorrect, and puts the
 * user's typed word at the front. Subclasses supply queryDictionary and the two history hooks that
 * learnWord and isValidSequence call.
 */
package com.android.inputmethod.core.engine2;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.inputmethod.core.dictionary.DictionaryFacilitator;
import com.android.inputmethod.core.dictionary.internal.DictionaryType;
import com.android.inputmethod.core.dictionary.internal.UserDictionary;
import com.android.inputmethod.core.dictionary.internal.history.HistoryDictionary;
import com.android.inputmethod.core.engine.NgramContextMap;
import com.android.inputmethod.core.engine.PredictionSettings;
import com.android.inputmethod.core.engine.SuggestedWordFormatter;
import com.android.inputmethod.core.engine.SuggestionEngine;
import com.android.inputmethod.core.suggestion.BoundedSuggestionSet;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.WordComposer;
import com.android.inputmethod.latin.utils.AutoCorrectUtils;
import com.android.inputmethod.latin.utils.DictionaryFileListFactory;
import com.nordara.inputmethod.SettingsValuesForSuggestion;
import com.nordara.inputmethod.SuggestedWords;
import com.bralerix.inputmethod.keyboard.controller.TextConnection;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;

import java.util.ArrayList;
import java.util.Locale;

public abstract class BaseSuggestionEngine implements SuggestionEngine {

    protected Context appContext;

    protected DictionaryFacilitator dictionary;

    /**
     * Stores the application context of the given context; the facilitator passed here serves
     * every query and update below.
     */
    public BaseSuggestionEngine(Context context, DictionaryFacilitator dictionary) {
        appContext = context.getApplicationContext();
        this.dictionary = dictionary;
    }

    @Override
    public SuggestedWords getSuggestions(
            final WordComposer composedWords, final TextConnection textconn,
            NgramContextMap ctx, final ProximityInfo proximityInfo,
            final int[] additionalFeaturesOptions, final int sessionId,
            final int sequenceNumber) {

        SystemClock.elapsedRealtime();
        final SuggestedWords sw;
        // The builders receive sequenceNumber as their last argument and hand it to the
        // SuggestedWords they build; the sessionId parameter here is not passed on.
        if (composedWords.isGesture()) {
            sw = buildGestureSuggestions(composedWords, textconn, ctx, proximityInfo,
                    additionalFeaturesOptions, sequenceNumber);
        } else {
            sw = buildSuggestions(composedWords, textconn, ctx, proximityInfo,
                    additionalFeaturesOptions, sequenceNumber);
        }
        return sw;
    }

    private SuggestedWords buildSuggestions(final WordComposer composedWordsRemaining,
            final TextConnection textconn, NgramContextMap ctx, final ProximityInfo proximityInfo,
            final int[] additionalFeaturesOptions, final int sessionId) {
        // Splits the typed text into a stem and a suffix. For "walking" with suffix length 3, word
        // becomes "walk". If the text is no longer than the suffix, word keeps the full text.
        final int suffixlen = composedWordsRemaining.getSuffixLength();
        final String fullWord = composedWordsRemaining.getTypedWord();
        String word = fullWord;
        if (suffixlen > 0 && fullWord.length() > suffixlen)
            word = fullWord.substring(0, fullWord.length() - suffixlen);

        WordComposer composedWords;
        // Deletes the suffix from a copy, so the dictionary is queried with the stem only. The
        // caller's composer stays intact, because its full word, caps state and flags are still
        // read below.
        if (suffixlen > 0) {
            composedWords = new WordComposer(composedWordsRemaining);
            for (int i = suffixlen - 1; i >= 0; --i)
                composedWords.deleteLast();
        }
        else
            composedWords = composedWordsRemaining;

        // Settings are looked up on every call, so changes to offensive-word blocking and
        // autocorrect apply to the next suggestion.
        final KeyboardSettings settings = (KeyboardSettings)
                ServiceManager.get(ServiceType.SERVICE_SETTING);
        final SettingsValuesForSuggestion settingsValuesForSuggestion =
                new SettingsValuesForSuggestion(settings.isBlockOffensive(),
                        additionalFeaturesOptions);
        final BoundedSuggestionSet rawSuggestions = queryDictionary(
                composedWords, textconn, ctx, proximityInfo, settingsValuesForSuggestion, 0);

        final SuggestedWords.SuggestedWordInfo firstOfAllTypes =
                rawSuggestions.isEmpty() ? null : rawSuggestions.first();
        final String firstwordUnzipped = (null == firstOfAllTypes ? null : firstOfAllTypes.word);

        // Both flags are false when the query returned nothing; they read only the top-ranked
        // candidate.
        final boolean hitWord = (null != firstOfAllTypes) && firstOfAllTypes.hasExtras;
        final boolean hitTypable = (null != firstOfAllTypes) ?
                firstOfAllTypes.hasKind(7) : false;
        // Set only when the top candidate has kind 3; otherwise null, and it then cannot trigger
        // addAutocorrect on its own.
        final String autocorrectword = rawSuggestions.isEmpty() ? null :
                rawSuggestions.first().hasKind(3) ?
                        rawSuggestions.first().word : null;

        // True when a kind-3 top candidate differs from the stem, or when the stem has at least
        // two characters and either the top candidate has extras or the stem is not in the
        // dictionary. For "teh" with a kind-3 "the" it is true. A single letter such as "a" needs
        // a differing kind-3 candidate.
        final boolean addAutocorrect = (null != autocorrectword && !autocorrectword.equals(word))
                || (word.length() > 1
                && (hitWord || !dictionary.isInDictionary(word, composedWordsRemaining.isFirstCharUpper())));

        // The isEmpty check comes before shouldAutoCorrect, so rawSuggestions.first() is never
        // called on an empty set. Email, URL and numeric input, a missing main dictionary, and a
        // kind-7 top candidate each veto autocorrection.
        boolean autocorrect = settings.isAutoCorrectEnabled() && addAutocorrect
                && composedWordsRemaining.isComposing() && !rawSuggestions.isEmpty()
                && !composedWordsRemaining.isEmailAddress()
                && !composedWordsRemaining.isUrl()
                && !composedWordsRemaining.isNumeric()
                && dictionary.isMainDictionaryAvailable()
                && !hitTypable
                && AutoCorrectUtils.shouldAutoCorrect(rawSuggestions.first(), word,
                settings.getAutoCorrectionThreshold());

        final ArrayList<SuggestedWords.SuggestedWordInfo> sorted =
                DictionaryFileListFactory.toList(rawSuggestions);
        final boolean is_single_first_upper, is_all_upper;
        final int sz = sorted.size();

        // Caps flags come from the original composer. When both flags are true, the typed-word
        // branch below treats the word as first-letter capitalised.
        is_single_first_upper = composedWordsRemaining.isFirstCharUpper() ||
                composedWordsRemaining.getCapsMode() == 5 ||
                composedWordsRemaining.getCapsMode() == 1;
        is_all_upper = composedWordsRemaining.isAllUpper() ||
                composedWordsRemaining.getCapsMode() == 7 ||
                composedWordsRemaining.getCapsMode() == 3;

        // Formatting also runs when a suffix was stripped, even without caps, because the
        // formatter receives the suffix length.
        if (is_single_first_upper || is_all_upper || suffixlen!=0) {
            for (int i = 0; i < sz; i++) {
                sorted.set(i,
                        SuggestedWordFormatter.format(sorted.get(i), dictionary.getLocale(),
                                is_all_upper, is_single_first_upper, suffixlen));
            }
        }

        // The full typed text, suffix included, is put at index 0 with case applied. With
        // first-upper, "hello" becomes "Hello"; with all-upper it becomes "HELLO". toUpperCase()
        // here uses the default locale, not the dictionary's.
        if (!TextUtils.isEmpty(fullWord)) {
            final String typedWord =
                    is_single_first_upper ? fullWord.substring(0, 1).toUpperCase() + fullWord.substring(1) :
                            is_all_upper ? fullWord.toUpperCase() : fullWord;

            final SuggestedWords.SuggestedWordInfo typedWordInfo =
                    new SuggestedWords.SuggestedWordInfo(typedWord, "",
                            Integer.MAX_VALUE, 0,
                            DictionaryType.DICTIONARY_USER_TYPED,
                            -1,
                            -1);
            sorted.add(0, typedWordInfo);
        }

        // Deduplication runs after the typed word is inserted, so a candidate spelled like it
        // competes with it by score.
        removeDuplicates(sorted);

        // When autocorrection is on, the top candidate has extras, and it matches the typed text
        // ignoring case, the first two entries swap places.
        if (hitWord && autocorrect && fullWord.equalsIgnoreCase(firstwordUnzipped) && sorted.size() > 1) {
            final SuggestedWords.SuggestedWordInfo temp = sorted.get(0);
            sorted.set(0, sorted.get(1));
            sorted.set(1, temp);
        }      
        return new SuggestedWords(sorted,
                !addAutocorrect,
                autocorrect,
                false,
                false,
                !composedWordsRemaining.isComposing(),
                sessionId);
    }

    // Of two entries with the same word, the one with the lower score is removed.
    public static void removeDuplicates(final ArrayList<SuggestedWords.SuggestedWordInfo> sorted) {
        if (sorted.size() <= 1)
            return;
        // Keeps the part before i free of repeats. Each entry is compared with every earlier one;
        // on a match one entry is removed, and a tie removes the earlier one. i-- then revisits
        // the index the next entry moved into. Example: [a(5), b(3), a(9)]; at i=2 it matches j=0,
        // 9<5 is false, so index 0 goes, leaving [b(3), a(9)].
        for (int i = 1; i < sorted.size(); i++) {
            final SuggestedWords.SuggestedWordInfo cur = sorted.get(i);
            for (int j = 0; j < i; j++) {
                final SuggestedWords.SuggestedWordInfo prev = sorted.get(j);
                if (cur.word.equals(prev.word)) {
                    sorted.remove(cur.score < prev.score ? i : j);
                    i--;
                    break;
                }
            }
        }
    }

    private SuggestedWords buildGestureSuggestions(final WordComposer composedWords,
                                                        final TextConnection textconn, NgramContextMap ctx, final ProximityInfo proximityInfo,
                                                        final int[] additionalFeaturesOptions, final int sessionId) {
        final KeyboardSettings settings = (KeyboardSettings)
                ServiceManager.get(ServiceType.SERVICE_SETTING);
        final BoundedSuggestionSet suggestions = queryDictionary(composedWords, textconn, ctx,
                proximityInfo, new SettingsValuesForSuggestion(settings.isBlockOffensive(),
                        additionalFeaturesOptions), 0);

        final ArrayList<SuggestedWords.SuggestedWordInfo> sorted =
                DictionaryFileListFactory.toList(suggestions);
        final boolean is_single_first_upper, is_all_upper;
        final int sz = sorted.size();

        // Unlike the typed path, first-letter caps follow the active shift state rather than
        // whether the first character is upper case.
        is_single_first_upper = composedWords.isShiftActive() ||
                composedWords.getCapsMode() == 5 ||
                composedWords.getCapsMode() == 1;
        is_all_upper = composedWords.isAllUpper() ||
                composedWords.getCapsMode() == 7 ||
                composedWords.getCapsMode() == 3;

        if (is_single_first_upper || is_all_upper ) {
            for (int i = 0; i < sz; i++)
                sorted.set(i,
                        SuggestedWordFormatter.format(sorted.get(i), dictionary.getLocale(),
                                is_all_upper, is_single_first_upper,0));
        }

        // If the top candidate equals the composer's first word, it moves to index 1, so the
        // runner-up leads.
        if (sorted.size() > 1) {
            if (TextUtils.equals(sorted.get(0).word,composedWords.getFirstWord())){
                final SuggestedWords.SuggestedWordInfo first = sorted.remove(0);
                sorted.add(1 /* index */, first);
            }
        }

        // Deduplication runs before the score filter, so a removed duplicate cannot rescue a
        // low-scored entry.
        removeDuplicates(sorted);

        // Drop suggestions with extremely low scores.
        for (int i = sorted.size() - 1; i >= 0; i--)
            if (sorted.get(i).score < -2000000000)
                sorted.remove(i);

        return new SuggestedWords(sorted,
                true,
                false,
                false,
                false,
                false,
                sessionId);


    }

    /**
     * Returns raw candidates for the given composer; on the typed path this is the suffix-stripped
     * copy.
     */
    protected abstract BoundedSuggestionSet queryDictionary(
            final WordComposer composedWords, final TextConnection textconn,
            NgramContextMap ctx, final ProximityInfo proximityInfo,
            final SettingsValuesForSuggestion settingsValuesForSuggestion,
            final int sessionId);

    @Override
    public void addToUserDictionary(String word) {
        // Adding a word does nothing when no "user" dictionary is registered.
        UserDictionary userDictionary =
                (UserDictionary) dictionary.getDictionary("user");
        if (userDictionary != null) {
            userDictionary.addWord(word);
        }

    }

    @Override
    public void addPair(String pair, String replacement) {
        // Both strings go straight to the facilitator's setLocale; RnnSuggestionEngine intercepts
        // the "rnn_model" key before this.
        dictionary.setLocale(pair, replacement);
    }

    @Override
    public void onLocaleChanged(Locale locale) {
        dictionary.setLocale(locale);
    }

    /**
     * Empty here; RnnSuggestionEngine extends it to load a model.
     */
    @Override
    public void loadLocale(Locale locale, PredictionSettings settings) {

    }

    @Override
    public boolean isReady() {
        // Ready only when a "user" dictionary exists and reports itself initialised.
        UserDictionary pd = (UserDictionary) dictionary.getDictionary("user");
        return pd != null && pd.isInitialized();
    }

    @Override
    public boolean isValidSequence(String nextWord, NgramContextMap ctx, String prevWord) {
        HistoryDictionary historyDictionary = (HistoryDictionary) dictionary.getDictionary(
                "history");
        // A pair is recorded only when prevWord has a frequency above zero, so isTypedWord is
        // always true here. nextWord fills originalContextWord and prevWord fills
        // addToHistoryWord.
        int frequency = dictionary.getMaxFrequency(prevWord);
        if (frequency > 0) {
            addToHistoryEntry(historyDictionary, nextWord, ctx, prevWord, frequency > 0);
            return true;
        }
        return false;
    }

    /**
     * Empty here; RnnSuggestionEngine extends it to release its models.
     */
    @Override
    public void flush() {

    }

    @Override
    public boolean isKnownWord(String prevWord) {
        // Same lookup as hasWord below; both defer to isValidWord.
        return dictionary.isValidWord(prevWord);
    }

    @Override
    public void close() {
        // Closing only flushes the hot dictionary.
        dictionary.flushHotDictionary();
    }

    @Override
    public void removeWord(String word) {
        dictionary.removeWord(word);
    }

    @Override
    public boolean hasWord(String prevWord) {
        return dictionary.isValidWord(prevWord);
    }

    @Override
    public void learnWord(String nextWord, NgramContextMap ctx, String prevWord) {
        // Nothing is learned when prevWord is null or empty. Otherwise, like isValidSequence, the
        // word order is nextWord then prevWord.
        if (!TextUtils.isEmpty(prevWord)) {
            HistoryDictionary historyDictionary = (HistoryDictionary) dictionary.getDictionary(
                    "history");
            addToHistory(historyDictionary, nextWord, ctx, prevWord);
        }
    }

    protected abstract void addToHistory(HistoryDictionary history, String originalContextWord,
            NgramContextMap ctx, String addToHistoryWord);

    protected abstract void addToHistoryEntry(HistoryDictionary history, String originalContextWord,
            NgramContextMap ctx, String addToHistoryWord, boolean isTypedWord);
}
