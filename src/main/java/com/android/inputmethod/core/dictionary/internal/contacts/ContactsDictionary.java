package com.android.inputmethod.core.dictionary.internal.contacts;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract.Contacts;
import android.util.Log;

import com.android.inputmethod.core.dictionary.internal.DictionaryType;

import java.util.Locale;

/**
 * The words of the names in the user's contacts, read when the dictionary opens if the app may
 * read contacts; a name's first word is followed by its next.
 */
public class ContactsDictionary extends DictionaryType {
    private static final String TAG = "ContactsDictionary";
    private static final int FREQUENCY = 160;

    public final String name;

    public ContactsDictionary(Context context, Locale locale, String name) {
        super("contacts", locale);
        this.name = name;
        // Before API 23 the permission is granted at install; without it the dictionary stays
        // empty and unavailable.
        if (Build.VERSION.SDK_INT >= 23
                && context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Contacts.CONTENT_URI,
                    new String[]{Contacts.DISPLAY_NAME}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String displayName = cursor.getString(0);
                if (displayName == null) {
                    continue;
                }
                String previous = null;
                // Trimmed first so a leading space gives no empty word; "Mary Ann Lee" adds three
                // words and the pairs Mary-Ann and Ann-Lee.
                for (String word : displayName.trim().split("\\s+")) {
                    if (!word.isEmpty()) {
                        // Every name word gets 160, so a word in many names does not rank higher.
                        words.put(word, FREQUENCY);
                        if (previous != null) {
                            putNextWord(previous, word, FREQUENCY);
                        }
                        previous = word;
                    }
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "contacts unreadable", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
