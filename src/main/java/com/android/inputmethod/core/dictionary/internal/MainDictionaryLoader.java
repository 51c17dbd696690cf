package com.android.inputmethod.core.dictionary.internal;

import android.content.Context;

import com.android.inputmethod.core.dictionary.DictionaryManager;
import com.android.inputmethod.latin.DictionaryFile;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Opens the main dictionary of a locale from the files DictionaryManager has for it.
 */
public final class MainDictionaryLoader {

    private MainDictionaryLoader() {
    }

    /** Never null: without a file the dictionary is unavailable. */
    public static MainDictionary load(Context context, Locale locale, boolean useFullEditDistance) {
        ArrayList<DictionaryFile> files = DictionaryManager.getInstance(context).getDictionaryFiles(locale);
        // Only the first file is read. With no file, MainDictionary gets null and opens empty, so
        // the result is never null.
        String path = files.isEmpty() ? null : files.get(0).path;
        return new MainDictionary(path, locale, useFullEditDistance);
    }
}
