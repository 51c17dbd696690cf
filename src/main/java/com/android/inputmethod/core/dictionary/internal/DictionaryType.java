package com.android.inputmethod.core.dictionary.internal;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.nordara.inputmethod.ComposedData;
import com.nordara.inputmethod.Dictionary;
import com.nordara.inputmethod.NgramContext;
import com.nordara.inputmethod.SettingsValuesForSuggestion;
import com.nordara.inputmethod.SuggestedWords.SuggestedWordInfo;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A dictionary of a named type: a list of words with frequencies (1 to 255) and of the words that
 * follow a word, looked up in Java. The fixed instances mark suggestions that come from no word
 * list: hardcoded ones (punctuation), resumed words and what the user typed.
 * <p>
 * A lookup gives the word as typed (kind 7) or in other case (kind 3, with extras) first, then
 * completions and corrections (kind 3) scored by frequency and likeness to what is typed, a
 * completion's frequency counting twice and a word two edits away ranking below closer ones; with
 * nothing typed, the words that follow the last word (kind 10).
 */
public class DictionaryType implements Dictionary {
    /**
     * These hold no words, so they are never available and serve only to tag a suggestion's
     * source.
     */
    public static final DictionaryType DICTIONARY_HARDCODED = new DictionaryType("hardcoded");
    public static final DictionaryType DICTIONARY_RESUMED = new DictionaryType("resumed");
    public static final DictionaryType DICTIONARY_USER_TYPED = new DictionaryType("user_typed");

    public static final int KIND_CORRECTION = 3;
    public static final int KIND_TYPED_VALID = 7;
    public static final int KIND_PREDICTION = 10;
    /** Above every completion or correction, whose scores reach 2 * 255 * 1000 at most. */
    public static final int SCORE_EXACT = 1000000;
    public static final int MAX_FREQUENCY = 255;

    public final String mDictType;
    protected final Locale locale;
    /**
     * Keys are kept as written, so getFrequency matches case exactly.
     */
    protected final Map<String, Integer> words = new ConcurrentHashMap<>();
    /**
     * Keyed by the lower-case previous word (see putNextWord), while follower words keep their
     * case.
     */
    protected final Map<String, Map<String, Integer>> nextWords = new ConcurrentHashMap<>();
    /**
     * Off by default, which gives getSuggestions its fixed edit limits.
     */
    protected boolean useFullEditDistance;

    public DictionaryType(String dictType) {
        this(dictType, Locale.ROOT);
    }

    public DictionaryType(String dictType, Locale locale) {
        mDictType = dictType;
        this.locale = locale == null ? Locale.ROOT : locale;
    }

    /** Writes what was learned; a read-only list has nothing to write. */
    public void save() {
    }

    @Override
    public void close() {
        // After close isAvailable is false, since it tests words.
        words.clear();
        nextWords.clear();
    }

    public void removeWord(String word) {
        words.remove(word);
    }

    @Override
    public boolean isAvailable() {
        return !words.isEmpty();
    }

    @Override
    public int getFrequency(String word) {
        Integer frequency = word == null ? null : words.get(word);
        // Gives -1 for a null or unknown word; every word this class stores has 1 to 255, so
        // callers test > 0.
        return frequency == null ? -1 : frequency;
    }

    /** Takes in one line of a word list: "word TAB frequency", or "word next TAB frequency". */
    protected void addLine(String line) {
        // The last tab splits the line, so a word holding a tab keeps it; a line with no tab, or
        // with an empty word (tab at 0), is skipped.
        int tab = line.lastIndexOf('\t');
        if (tab <= 0) {
            return;
        }
        String key = line.substring(0, tab).trim();
        int frequency;
        try {
            // Clamped: "300" becomes 255, and "0" or "-5" becomes 1; a non-number skips the line.
            frequency = Math.max(1, Math.min(MAX_FREQUENCY, Integer.parseInt(line.substring(tab + 1).trim())));
        } catch (NumberFormatException e) {
            return;
        }
        // The first space splits a pair: "new york city" makes "york city" follow "new".
        int space = key.indexOf(' ');
        if (space < 0) {
            words.put(key, frequency);
        } else {
            putNextWord(key.substring(0, space), key.substring(space + 1), frequency);
        }
    }

    protected void putNextWord(String word, String next, int frequency) {
        // Lower-cased so that "The" and "the" share one follower list.
        Map<String, Integer> followers = nextWords.get(word.toLowerCase(locale));
        if (followers == null) {
            followers = new ConcurrentHashMap<>();
            nextWords.put(word.toLowerCase(locale), followers);
        }
        followers.put(next, frequency);
    }

    protected SuggestedWordInfo newInfo(String word, int score, int kind) {
        return new SuggestedWordInfo(word, "", score, kind, this, -1, -1);
    }

    @Override
    public ArrayList<SuggestedWordInfo> getSuggestions(ComposedData composedData, NgramContext ngramContext,
            ProximityInfo proximityInfo, SettingsValuesForSuggestion settings, int sessionId, float weight,
            float[] languageWeight) {
        ArrayList<SuggestedWordInfo> results = new ArrayList<>();
        String typed = composedData.typedWord;
        // The argument is true while a word is typed; the followers found feed both predictions
        // and the bonus for corrections.
        Map<String, Integer> followers = nextWords.get(ngramContext.getPrevWord(!typed.isEmpty()).toLowerCase(locale));
        if (typed.isEmpty()) {
            if (followers != null) {
                for (Map.Entry<String, Integer> entry : followers.entrySet()) {
                    results.add(newInfo(entry.getKey(), (int) (entry.getValue() * 1000 * weight), KIND_PREDICTION));
                }
            }
            return results;
        }
        String lowerTyped = typed.toLowerCase(locale);
        // Under 3 typed letters allow no edit, 3 to 5 allow one, 6 or more allow two; with full
        // edit distance it is half the length, so 7 letters allow 3.
        int maxDistance = useFullEditDistance ? lowerTyped.length() / 2
                : lowerTyped.length() < 3 ? 0 : lowerTyped.length() < 6 ? 1 : 2;
        ArrayList<SuggestedWordInfo> farther = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : words.entrySet()) {
            String word = entry.getKey();
            String lowerWord = word.toLowerCase(locale);
            int frequency = entry.getValue();
            int distance = 0;
            SuggestedWordInfo info;
            // Only an exact match is kind 7; it and a case variant score above SCORE_EXACT and are
            // not weighted.
            if (word.equals(typed)) {
                info = newInfo(word, SCORE_EXACT + frequency, KIND_TYPED_VALID);
            } else if (lowerWord.equals(lowerTyped)) {
                info = newInfo(word, SCORE_EXACT + frequency, KIND_CORRECTION);
                info.hasExtras = true;
            } else {
                int score;
                // A completion is scored without edit distance and keeps distance 0, so it always
                // stays among the closer words.
                if (lowerWord.startsWith(lowerTyped)) {
                    // Twice the frequency, so that a common completion outranks a near miss.
                    score = frequency * 1000 * 2;
                } else {
                    distance = editDistance(lowerTyped, lowerWord);
                    if (distance > maxDistance) {
                        continue;
                    }
                    int length = Math.max(lowerTyped.length(), lowerWord.length());
                    // E.g. frequency 200, "helo" to "help" (length 4, 1 edit): 200 * 1000 * 3 / 4
                    // = 150000.
                    score = frequency * 1000 * (length - distance) / length;
                }
                // The follower is looked up as spelled, not lower-cased; a pair frequency of 100
                // adds 50000.
                Integer follows = followers == null ? null : followers.get(word);
                if (follows != null) {
                    score += follows * 500;
                }
                info = newInfo(word, (int) (score * weight), KIND_CORRECTION);
            }
            (distance > 1 ? farther : results).add(info);
        }
        // Words two or more edits away rank below every closer one, and keep their scores when
        // none is found.
        boolean closer = !results.isEmpty();
        for (SuggestedWordInfo info : farther) {
            // Divided by 256: frequency 200 with 6 letters and 2 edits scores 133333 and falls to
            // 520.
            results.add(!closer ? info : newInfo(info.word, info.score / (MAX_FREQUENCY + 1), KIND_CORRECTION));
        }
        return results;
    }

    /** Edits (insert, delete, replace, swap of two neighbours) that turn a into b. */
    public static int editDistance(String a, String b) {
        // Optimal string alignment: a swapped pair is never edited again, so "ca" to "abc" costs
        // 3, not 2.
        int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++) {
            d[i][0] = i;
        }
        for (int j = 0; j <= b.length(); j++) {
            d[0][j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
                // A swap of neighbours costs 1, so "form" to "from" is 1, not 2.
                if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1)) {
                    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
                }
            }
        }
        return d[a.length()][b.length()];
    }
}
