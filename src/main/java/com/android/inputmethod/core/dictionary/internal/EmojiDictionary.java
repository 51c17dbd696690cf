package com.android.inputmethod.core.dictionary.internal;

import android.util.Log;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.bralerix.util.FileUtils;
import com.nordara.inputmethod.ComposedData;
import com.nordara.inputmethod.NgramContext;
import com.nordara.inputmethod.SettingsValuesForSuggestion;
import com.nordara.inputmethod.SuggestedWords.SuggestedWordInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The emoji for a word, read from the emoji dictionary file: one "word TAB emoji emoji ..." line a
 * word. A word typed whole suggests its emoji, ranked below the word itself and above its
 * completions and corrections.
 */
public class EmojiDictionary extends DictionaryType {
    private static final String TAG = "EmojiDictionary";
    /**
     * 500000. A word's first emoji scores this and each later one 1 less, so the file's order is
     * kept.
     */
    private static final int SCORE = SCORE_EXACT / 2;
    private static final int KIND_EMOJI = 2;

    public final String path;
    public final String name;
    public final int version;
    private final Map<String, String[]> emoji = new ConcurrentHashMap<>();

    public EmojiDictionary(String path, String name, int version, boolean useFullEditDistance, Locale locale,
            String dictType) {
        super(dictType, locale);
        this.path = path;
        this.name = name;
        this.version = version;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The first tab splits the line here, unlike the last tab in addLine; a line
                // without a tab, or starting with one, is skipped.
                int tab = line.indexOf('\t');
                if (tab > 0) {
                    // Keyed in lower case, so "Happy" and "happy" find the same emoji; a repeated
                    // word keeps its last line.
                    emoji.put(line.substring(0, tab).toLowerCase(this.locale), line.substring(tab + 1).trim().split("\\s+"));
                }
            }
        } catch (IOException e) {
            // Lines read before the error stay, so a partly read file can still be available.
            Log.e(TAG, "cannot read " + path, e);
        } finally {
            FileUtils.closeQuietly(reader);
        }
    }

    @Override
    public boolean isAvailable() {
        return !emoji.isEmpty();
    }

    @Override
    public void close() {
        emoji.clear();
    }

    @Override
    public ArrayList<SuggestedWordInfo> getSuggestions(ComposedData composedData, NgramContext ngramContext,
            ProximityInfo proximityInfo, SettingsValuesForSuggestion settings, int sessionId, float weight,
            float[] languageWeight) {
        ArrayList<SuggestedWordInfo> results = new ArrayList<>();
        // Only the whole typed word matches, so a prefix suggests nothing; weight is not applied.
        String[] found = emoji.get(composedData.typedWord.toLowerCase(locale));
        for (int i = 0; found != null && i < found.length; i++) {
            results.add(newInfo(found[i], SCORE - i, KIND_EMOJI));
        }
        return results;
    }
}
