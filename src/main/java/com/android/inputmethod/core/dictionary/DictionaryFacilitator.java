/*
 * Keeps the dictionaries for the current locale and merges their candidates for the word being
 * typed. All dictionaries live in one DictionaryGroup held in a field. A locale change builds a
 * new group and swaps the field at once. The old group goes to a single-thread executor, which
 * saves and closes it and then loads the user, history, contacts, main and emoji dictionaries into
 * the new group. The executor runs tasks one at a time in submission order, so the old group is
 * saved before loading for the new one begins. Readers such as getSuggestions see whichever group
 * is in the field when they run, and load results reach the UI through EventBus.
 */
package com.android.inputmethod.core.dictionary;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.inputmethod.core.dictionary.internal.DictionaryType;
import com.android.inputmethod.core.dictionary.internal.MainDictionary;
import com.android.inputmethod.core.dictionary.internal.MainDictionaryLoader;
import com.android.inputmethod.core.dictionary.internal.contacts.ContactsDictionary;
import com.android.inputmethod.core.dictionary.internal.EmojiDictionary;
import com.android.inputmethod.core.dictionary.internal.UserDictionary;
import com.android.inputmethod.core.dictionary.internal.history.HistoryDictionary;
import com.android.inputmethod.core.dictionary.internal.history.UserHistoryLoader;
import com.android.inputmethod.core.dictionary.internal.common.DictionaryKeys;
import com.android.inputmethod.core.engine.EngineManager;
import com.android.inputmethod.core.engine.NgramContextMap;
import com.android.inputmethod.core.engine.PredictionSettings;
import com.android.inputmethod.core.suggestion.BoundedSuggestionSet;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.DictionaryFile;
import com.android.inputmethod.latin.hot.HotDictionary;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.nordara.inputmethod.ComposedData;
import com.nordara.inputmethod.Dictionary;
import com.nordara.inputmethod.NgramContext;
import com.nordara.inputmethod.SettingsValuesForSuggestion;
import com.nordara.inputmethod.SuggestedWords.SuggestedWordInfo;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.util.FileUtils;
import com.bralerix.util.LogUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class DictionaryFacilitator {
    /**
     * Types queried by getSuggestions, in this order; a type with no entry in the current group
     * adds nothing unless it is "main" with a usable n-gram context.
     */
    String[] dictionaryTypes = new String[] {
            "main",
            "contacts",
            "history",
            "user",
            "main_emoji",
            "hot",
    };

    /**
     * Types reported as unavailable, with nothing loaded, when the locale is Chinese, Korean or
     * Japanese.
     */
    String[] initialTypes = new String[] {
            "main",
            "navigation",
    };

    /**
     * Replaced as a whole on a locale change or reset rather than emptied in place, so tasks
     * already queued on the executor keep working on the group they captured.
     */
    private DictionaryGroup dictionaries = new DictionaryGroup();
    private PredictionSettings contactsPolicy = new PredictionSettings();
    private Context appContext;
    /**
     * One worker thread, so release, load and reload tasks never overlap and run in the order they
     * were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public DictionaryFacilitator(Context appContext) {
        // Only the application context is kept, so no Activity or other short-lived context is
        // held through this field.
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Saves, then closes, the given group on the executor; a null group is ignored. Saving comes
     * first so that user and history changes are written while those dictionaries are still open.
     */
    private void releaseDictionariesAsync(final DictionaryGroup groupToClose) {
        if (groupToClose != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    groupToClose.saveAll();
                    groupToClose.close();
                }
            });
        }
    }

    /**
     * The event's flag is true only when the dictionary exists and reports itself available, so
     * passing null is how a type is announced as unavailable.
     */
    private void postDictionaryAvailable(final String dictionaryType, final Dictionary dictionary) {
        final AvailableDictionary status = new AvailableDictionary(dictionaryType,
                dictionary != null && dictionary.isAvailable());
        EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.DICTIONARY_AVAILABLE, status));
    }

    /**
     * Runs on the executor and loads the user and history dictionaries into the given group. The
     * contacts dictionary is loaded only when contactsPolicy is enabled at the moment the task
     * runs, so a policy stored by setLocaleWithSettings before initDictionaries is the one used.
     */
    private void initUserDictionaries(Locale locale, DictionaryGroup dictionaries) {
        UserDictionary userDict = new UserDictionary(appContext, locale);
        dictionaries.setDictionary("user", userDict);
        if (LogUtils.isEnabled(TAG)) {
            Log.v(TAG, "init user dictionary " + userDict.isAvailable());
        }

        HistoryDictionary historyDict = UserHistoryLoader.load(appContext, locale);
        dictionaries.setDictionary("history", historyDict);
        if (LogUtils.isEnabled(TAG)) {
            Log.v(TAG, "init user history dictionary " + historyDict.isAvailable());
        }

        if (contactsPolicy.isEnabled()) {
            ContactsDictionary contactsDict = new ContactsDictionary(appContext, locale, "fakeName");
            dictionaries.setDictionary("contacts", contactsDict);
            if (LogUtils.isEnabled(TAG)) {
                Log.v(TAG, "init contact dictionary " + contactsDict.isAvailable());
            }
        }
    }

    /**
     * The locale and group are read before queuing, so the reload lands in the group that was
     * current at request time even if the locale changes before the task runs. The file at path is
     * deleted first. Only "main" and "main_emoji" are then rebuilt; any other type gets only the
     * deletion.
     */
    private void reloadDictionaryAsync(final String type, final String path) {
        final Locale locale = dictionaries.locale;
        final DictionaryGroup group = dictionaries;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                clearDictionaryCache(path);
                if ("main".equals(type)) {
                    initMainDictionary(locale, group);
                } else if ("main_emoji".equals(type)) {
                    initEmojiDictionary(locale, group);
                }
            }
        });
    }

    /**
     * Returns early for a null locale or one equal to the current group's locale, so repeating
     * setLocale with the same value never reloads; resetDictionaries first makes the next call
     * load again.
     */
    private void initDictionaries(final Locale locale) {
        if (LogUtils.isEnabled(TAG)) {
            Log.v(TAG, "initDictionary " + locale);
        }
        if (locale == null || dictionaries.locale.equals(locale)) {
            return;
        }
        final DictionaryGroup newDictionaryGroup = new DictionaryGroup(locale);
        DictionaryGroup dictionaries = this.dictionaries;
        // The field is swapped before the old group is queued for release, so readers stop using
        // it before it is closed, and its release is queued ahead of the loading task below.
        this.dictionaries = newDictionaryGroup;
        releaseDictionariesAsync(dictionaries);

        // For these locales the new group stays empty, and the UI is only told that "main" and
        // "navigation" are unavailable.
        if (LocaleUtils.isChinese(locale) || LocaleUtils.isKorean(locale)
                || LocaleUtils.isJapanese(locale)) {
            for (String type : initialTypes) {
                postDictionaryAvailable(type, null);
            }

        } else {
            // Loading runs off the calling thread, after the release queued above. It fills
            // newDictionaryGroup rather than the field, which may have been swapped again by then.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    initUserDictionaries(locale, newDictionaryGroup);
                    initMainDictionary(locale, newDictionaryGroup);
                    initUnusedDictionary(locale, newDictionaryGroup);
                    initEmojiDictionary(locale, newDictionaryGroup);
                }
            });
        }
    }

    /**
     * setDictionary closes any previous "main" entry. A null load result leaves the type empty and
     * is announced as unavailable.
     */
    private void initMainDictionary(Locale locale, final DictionaryGroup dictionaries) {
        if (LogUtils.isEnabled(TAG)) {
            Log.v(TAG, "initMainDictionary " + locale);
        }
        MainDictionary mainDictionary = MainDictionaryLoader.load(appContext, locale, false);
        dictionaries.setDictionary("main", mainDictionary);
        postDictionaryAvailable("main", mainDictionary);
        if (LogUtils.isEnabled(TAG)) {
            Log.v(TAG, "init main dictionary " + isDictionaryAvailable("main"));
        }

        final int engineType = EngineManager.getDefaultEngineType(locale);
        final boolean mainDictExists = DictionaryManager.getInstance(appContext).hasDictionary(locale, engineType);
        // An exception is logged only when DictionaryManager reports a dictionary for this locale
        // and engine but the loaded one is not available, which separates a failed open from a
        // missing file.
        if (mainDictExists && mainDictionary != null && !mainDictionary.isAvailable()) {
            LogUtils.logException(TAG, new Exception("main dictionary open failed"));
        }
    }

    /**
     * When no emoji file is found for the locale, the group's existing "main_emoji" entry, if any,
     * is left as it is.
     */
    private void initEmojiDictionary(Locale locale, final DictionaryGroup dictionaries) {
        DictionaryFile emojiDictionary = DictionaryFileHelper.loadEmojiDictionary(appContext, locale);
        if (emojiDictionary != null) {
            EmojiDictionary dict = new EmojiDictionary(emojiDictionary.path, emojiDictionary.name,
                    emojiDictionary.version, false, locale, "main_emoji");
            dictionaries.setDictionary("main_emoji", dict);
            if (LogUtils.isEnabled(TAG)) {
                Log.v(TAG, "init emoji dictionary " + dict.isAvailable());
            }
        }
    }

    private void initUnusedDictionary(Locale locale, final DictionaryGroup dictionaries) {
    }

    /**
     * Also deletes the matching local copy when the path contains "dictServer":
     * "/files/dictServer/a" also removes "/files/dictLocal/a". An empty path, as reloadDictionary
     * passes, deletes nothing.
     */
    private void clearDictionaryCache(final String oldDictionaryPath) {
        if (!TextUtils.isEmpty(oldDictionaryPath)) {
            FileUtils.deleteFileByPath(oldDictionaryPath);
            if (!TextUtils.isEmpty(oldDictionaryPath) && oldDictionaryPath.contains("dictServer")) {
                String newDictionaryPath = oldDictionaryPath.replace("dictServer", "dictLocal");
                FileUtils.deleteFileByPath(newDictionaryPath);
            }
        }
    }

    /**
     * Collects up to 18 candidates, kept in ranked order by BoundedSuggestionSet, by walking
     * dictionaryTypes with the n-gram context that ngramContextMap holds for each type. The
     * auto-correct flag comes from the default context.
     */
    public BoundedSuggestionSet getSuggestions(
            final ComposedData composedData,
            final NgramContextMap ngramContextMap,
            final ProximityInfo pInfo,
            final SettingsValuesForSuggestion settingsValuesForSuggestion,
            final int sessionId) {
        final BoundedSuggestionSet suggestions = new BoundedSuggestionSet(
                18,
                ngramContextMap.getDefaultContext().isAutoCorrectEnabled(),
                false);
        // The same one-element array goes to every dictionary call in the loop, so any value one
        // dictionary writes into it is what the next one receives.
        float[] languageWeight = new float[]{-1.0f};
        for (String dictType : dictionaryTypes) {
            Dictionary dictionary = dictionaries.dictionaryMap.get(dictType);
            NgramContext ngramContext = ngramContextMap.getContext(dictType);
            // For "main" with a valid, non-empty context, the words held in the context become
            // candidates and the main dictionary's ordinary lookup is not run. Every other type,
            // and "main" without such a context, takes the else branch.
            if (ngramContext.isValid() && ngramContext.size() > 0 && "main".equals(dictType)) {
                for (int i = 0; i < ngramContext.size(); i++) {
                    String word = ngramContext.getWord(i);
                    int unigramProbInLocaleDic = ngramContext.getFrequency(i);
                    // Null words and words of 48 or more characters are dropped.
                    if (word != null && word.length() < 48) {
                        // A "<unk>" entry is replaced by querying the main dictionary and taking
                        // the last suggestion returned, or the only one. It is skipped when there
                        // is no main dictionary, at the beginning of a sentence, or when the query
                        // returns nothing.
                        if ("<unk>".equals(word)) {
                            if (dictionary == null || ngramContext.isBeginningOfSentence()) {
                                continue;
                            }
                            ArrayList<SuggestedWordInfo> inputSuggestions = dictionary.getSuggestions(
                                    composedData, ngramContext, pInfo,
                                    settingsValuesForSuggestion, sessionId,
                                    1.0f, languageWeight);
                            if (inputSuggestions == null || inputSuggestions.isEmpty()) {
                                continue;
                            }
                            word = inputSuggestions.get(inputSuggestions.size() > 1 ? inputSuggestions.size() - 1 : 0).word;
                        }
                        // Each context word carries the context's frequency for its index and the
                        // main dictionary as its source, and is flagged as having extras.
                        SuggestedWordInfo wordInfo = new SuggestedWordInfo(
                                word, "" /* prevWordsContext */, unigramProbInLocaleDic,
                                8, dictionary, 0 /* indexOfTouchPointOfSecondWord */,
                                0);
                        wordInfo.hasExtras = true;
                        // Once 18 entries are held, a new entry gets in only if it ranks ahead of
                        // the current last one, which is then dropped.
                        suggestions.addIfRanked(wordInfo);
                    }
                }
            } else if (dictionary != null) {
                // 调用每个词典的getSuggestions方法, 获取当前输入下候选词
                ArrayList<SuggestedWordInfo> inputSuggestions = dictionary.getSuggestions(
                        composedData, ngramContext, pInfo, settingsValuesForSuggestion,
                        sessionId, 1.0f, languageWeight);
                if (inputSuggestions != null) {
                    // addAll goes through add, so the same bound applies. An entry that compares
                    // equal to one already held is not added again.
                    suggestions.addAll(inputSuggestions);
                }
            }
        }
        return suggestions;
    }

    public Dictionary getDictionary(String dictionaryType) {
        return dictionaries.getDictionary(dictionaryType);
    }

    /**
     * Locale.ROOT before the first real setLocale and after resetDictionaries. For Chinese, Korean
     * or Japanese it is that locale even though the group is empty.
     */
    public Locale getLocale() {
        return dictionaries.locale;
    }

    /**
     * Does not change the locale: it deletes oldDictionaryPath, and its "dictLocal" counterpart,
     * on the executor and reloads dictionaryType into the current group.
     */
    public void setLocale(String dictionaryType, String oldDictionaryPath) {
        reloadDictionaryAsync(dictionaryType, oldDictionaryPath);
    }

    /**
     * 传入locale值
     */
    public void setLocale(Locale locale) {
        initDictionaries(locale);
    }

    /**
     * 初始化更换词典
     */
    public void setLocaleWithSettings(Locale locale, PredictionSettings contactsPolicy) {
        // The policy is stored before initDictionaries so the queued contacts load reads it. It is
        // stored even when the locale is unchanged and nothing reloads.
        this.contactsPolicy = contactsPolicy;
        initDictionaries(locale);
    }

    /**
     * 按字符串从全部词典中查询
     *
     * @param word 待查询的字符串
     */
    public boolean isInDictionary(final String word, boolean ignoreCase) {
        return DictionaryKeys.contains(word, dictionaries.locale, dictionaries.dictionaryMap, ignoreCase);
    }

    public PredictionSettings getContactsPolicy() {
        return contactsPolicy;
    }

    /**
     * 重新加载词典
     *
     * @param dictionaryType 词典类型
     */
    public void reloadDictionary(String dictionaryType) {
        // An empty path means no file is deleted before the reload.
        reloadDictionaryAsync(dictionaryType, "");
    }

    /**
     * 主词典是否可用
     *
     * @return 词典是否可用
     */
    public boolean isMainDictionaryAvailable() {
        final Dictionary mainDict = dictionaries.getDictionary("main");
        return mainDict != null && mainDict.isAvailable();
    }

    public boolean isDictionaryAvailable(String dictionaryType) {
        final Dictionary dictionary = dictionaries.getDictionary(dictionaryType);
        return dictionary != null && dictionary.isAvailable();
    }

    /**
     * Does nothing when the group has no "hot" entry; an entry that is present must be a
     * HotDictionary or the cast throws.
     */
    public void flushHotDictionary() {
        final HotDictionary hotDictionary = (HotDictionary)dictionaries.getDictionary("hot");
        if (hotDictionary != null) {
            hotDictionary.flush();
        }
    }

    /**
     * Forgets a word the user added or that was learned from what the user wrote.
     */
    public void removeWord(String word) {
        // Only the user and history entries are touched, and only when they implement
        // DictionaryType; the main and other dictionaries keep the word.
        for (String type : new String[] {"user", "history"}) {
            Dictionary dictionary = dictionaries.getDictionary(type);
            if (dictionary instanceof DictionaryType) {
                ((DictionaryType) dictionary).removeWord(word);
            }
        }
    }

    public boolean isValidWord(String word) {
        // Case-insensitive lookup across every dictionary in the current group via DictionaryKeys.
        return isInDictionary(word, true);
    }

    /**
     * Returns the highest frequency any dictionary in the current group reports for the word; for
     * example, reports of 3 and 10 give 10. An empty or null word, or an empty group, gives -1.
     */
    public int getMaxFrequency(String word) {
        if (TextUtils.isEmpty(word)) return -1;
        int freq = -1;
        ConcurrentHashMap<String, Dictionary> map = dictionaries.getDictionaryMap();
        for (String key : map.keySet()) {
            Dictionary dictionary = map.get(key);
            if (dictionary == null) continue;
            int tempFreq = dictionary.getFrequency(word);
            if (tempFreq >= freq) freq = tempFreq;
        }
        return freq;
    }

    /**
     * Swaps in an empty Locale.ROOT group and saves and closes the old one on the executor, so the
     * next setLocale with any real locale loads again.
     */
    public void resetDictionaries() {
        final DictionaryGroup dictionaryGroup = this.dictionaries;
        this.dictionaries = new DictionaryGroup();
        releaseDictionariesAsync(dictionaryGroup);
    }

    private static final String TAG = DictionaryFacilitator.class.getSimpleName();
}
