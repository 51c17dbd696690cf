package com.android.inputmethod.core.dictionary.internal.history;

import android.content.Context;
import android.util.Log;

import com.bralerix.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Opens the user history of a locale from the app's files ("history_" and the locale).
 */
public final class UserHistoryLoader {
    private static final String TAG = "UserHistoryLoader";

    private UserHistoryLoader() {
    }

    public static HistoryDictionary load(Context context, Locale locale) {
        // Named by Locale.toString(), e.g. "history_en_US".
        File file = new File(context.getFilesDir(), "history_" + locale);
        HistoryDictionary dictionary = new HistoryDictionary(file, locale);
        // With no file yet, the dictionary opens empty but available, and save creates the file.
        if (file.isFile()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    dictionary.load(line);
                }
            } catch (IOException e) {
                // Lines read before the error stay loaded.
                Log.e(TAG, "cannot read " + file, e);
            } finally {
                FileUtils.closeQuietly(reader);
            }
        }
        return dictionary;
    }
}
