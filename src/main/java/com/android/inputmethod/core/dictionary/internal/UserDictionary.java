package com.android.inputmethod.core.dictionary.internal;

import android.content.Context;
import android.database.Cursor;
import android.provider.UserDictionary.Words;
import android.util.Log;

import java.util.Locale;

/**
 * The words the user added, kept in the system's user dictionary for the locale (and for all
 * locales). Words are read when the dictionary opens; an added word is looked up at once.
 */
public class UserDictionary extends DictionaryType {
    private static final String TAG = "UserDictionary";
    private static final int FREQUENCY = 250;

    private final Context context;
    private volatile boolean initialized;

    public UserDictionary(Context context, Locale locale) {
        super("user", locale);
        this.context = context;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Words.CONTENT_URI,
                    new String[]{Words.WORD, Words.FREQUENCY}, Words.LOCALE + " IS NULL OR " + Words.LOCALE + "=?",
                    new String[]{this.locale.toString()}, null);
            while (cursor != null && cursor.moveToNext()) {
                // Frequencies are clamped to 1..255; a word listed twice keeps its last row.
                words.put(cursor.getString(0), Math.max(1, Math.min(MAX_FREQUENCY, cursor.getInt(1))));
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "user dictionary unreadable", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Set even when the query failed, so the dictionary counts as open with no words.
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Always open, though it may hold no word yet. */
    @Override
    public boolean isAvailable() {
        return initialized;
    }

    public void addWord(String word) {
        // A known word is not added again, so its frequency is kept.
        if (word == null || word.isEmpty() || words.containsKey(word)) {
            return;
        }
        // The word goes into memory first, so it is suggested even if the provider refuses it.
        words.put(word, FREQUENCY);
        try {
            Words.addWord(context, word, FREQUENCY, null, locale);
        } catch (RuntimeException e) {
            Log.w(TAG, "user dictionary not writable", e);
        }
    }
}
