package com.android.inputmethod.core.dictionary.internal;

import android.util.Log;

import com.bralerix.util.FileUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * The main dictionary of a locale, read from the word list that DictionaryManager unpacked: one
 * "word TAB frequency" line a word, and "word next TAB frequency" for a word that follows another.
 */
public class MainDictionary extends DictionaryType {
    private static final String TAG = "MainDictionary";

    public final String path;

    /** @param path the word list, or null when the locale has none: the dictionary is then unavailable */
    public MainDictionary(String path, Locale locale, boolean useFullEditDistance) {
        super("main", locale);
        this.path = path;
        this.useFullEditDistance = useFullEditDistance;
        // Without a word list, words stay empty and isAvailable is false.
        if (path == null) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Malformed lines are skipped by addLine.
                addLine(line);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + path, e);
            // A read error drops every line read so far, so a partly read list is never used.
            close();
        } finally {
            FileUtils.closeQuietly(reader);
        }
    }
}
