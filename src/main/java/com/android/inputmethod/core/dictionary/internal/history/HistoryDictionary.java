package com.android.inputmethod.core.dictionary.internal.history;

import android.util.Log;

import com.android.inputmethod.core.dictionary.internal.DictionaryType;
import com.bralerix.util.FileUtils;
import com.nordara.inputmethod.NgramContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.Map;

/**
 * What the user wrote: each word kept, and each word that followed another, counted. The more
 * often a word was kept the higher it ranks. Saved as a word list (see DictionaryType) in the
 * file UserHistoryLoader reads it from.
 */
public class HistoryDictionary extends DictionaryType {
    private static final String TAG = "HistoryDictionary";
    private static final int FIRST_FREQUENCY = 200;
    /**
     * A kept word goes 200, 210, ... 250, then caps at 255 on the seventh keep.
     */
    private static final int STEP = 10;

    private final File file;
    private volatile boolean changed;

    public HistoryDictionary(File file, Locale locale) {
        super("history", locale);
        this.file = file;
    }

    /** Available while open, though it may hold no word yet. */
    @Override
    public boolean isAvailable() {
        // True whenever there is a file, with or without words.
        return file != null;
    }

    /**
     * Takes in one saved line for UserHistoryLoader, in addLine's format.
     */
    void load(String line) {
        addLine(line);
    }

    /** The word was kept once more. */
    public void addWord(String word) {
        if (word == null || word.isEmpty()) {
            return;
        }
        Integer frequency = words.get(word);
        words.put(word, frequency == null ? FIRST_FREQUENCY : Math.min(MAX_FREQUENCY, frequency + STEP));
        changed = true;
    }

    /**
     * The word was kept after the context's first word.
     *
     * @param isValid whether the word is known to a dictionary; an unknown one is not learned here
     * @param timestamp when, in seconds, or -1 when not known
     */
    public void addNgramEntry(NgramContext ngramContext, String word, boolean isValid, int timestamp) {
        if (!isValid || word == null || word.isEmpty()) {
            return;
        }
        addWord(word);
        String previous = ngramContext.getWord(0);
        // No pair is made for the first word of a text, or for a word repeated after itself.
        if (!previous.isEmpty() && !previous.equals(word)) {
            Map<String, Integer> followers = nextWords.get(previous.toLowerCase(locale));
            Integer frequency = followers == null ? null : followers.get(word);
            // Pairs are counted like words: 200 the first time, then 10 more each time, up to 255.
            putNextWord(previous, word, frequency == null ? FIRST_FREQUENCY : Math.min(MAX_FREQUENCY, frequency + STEP));
        }
    }

    @Override
    public void save() {
        // Nothing is written unless something was learned since the last save.
        if (!changed || file == null) {
            return;
        }
        Writer writer = null;
        try {
            // The whole file is rewritten on each save.
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            for (Map.Entry<String, Integer> entry : words.entrySet()) {
                writer.write(entry.getKey() + "\t" + entry.getValue() + "\n");
            }
            for (Map.Entry<String, Map<String, Integer>> entry : nextWords.entrySet()) {
                for (Map.Entry<String, Integer> next : entry.getValue().entrySet()) {
                    // Previous words were lower-cased, so "Good Morning" is saved as "good
                    // Morning".
                    writer.write(entry.getKey() + " " + next.getKey() + "\t" + next.getValue() + "\n");
                }
            }
            // Cleared only after every line is written, so a failed save leaves it set and the
            // next save tries again.
            changed = false;
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
        } finally {
            FileUtils.closeQuietly(writer);
        }
    }
}
