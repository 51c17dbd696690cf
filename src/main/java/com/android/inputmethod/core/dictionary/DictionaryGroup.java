/*
 * Holds the dictionaries of one locale in a concurrent map keyed by type name such as "main" or
 * "user", which a loading thread fills while other threads read it. The locale is fixed at
 * construction, and the no-argument form uses Locale.ROOT to mean no locale. Replacing an entry
 * closes the one it displaces, and a group being released is saved with saveAll before close.
 */
package com.android.inputmethod.core.dictionary;

import android.text.TextUtils;

import com.android.inputmethod.core.dictionary.internal.DictionaryType;
import com.android.inputmethod.latin.utils.DictionaryFileListFactory;
import com.nordara.inputmethod.Dictionary;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class DictionaryGroup {
    public final Locale locale;
    ConcurrentHashMap<String, Dictionary> dictionaryMap = DictionaryFileListFactory.newMap();

    DictionaryGroup() {
        this(Locale.ROOT);
    }

    public DictionaryGroup(Locale locale) {
        this.locale = locale;
    }

    public Dictionary getDictionary(String dicType) {
        if (dictionaryMap.containsKey(dicType)) {
            return dictionaryMap.get(dicType);
        }
        return null;
    }

    public void closeAll() {
        for (Map.Entry<String, Dictionary> entry : dictionaryMap.entrySet()) {
            Dictionary dict = entry.getValue();
            if (dict != null) {
                dict.close();
            }
        }
    }

    /**
     * An empty type is ignored. A null dictionary just removes the type. The displaced entry is
     * closed unless it is the same instance being set again.
     */
    public void setDictionary(String dictionaryType, Dictionary newDictionary) {
        if (TextUtils.isEmpty(dictionaryType)) {
            return;
        }
        Dictionary oldDictionary = dictionaryMap.remove(dictionaryType);
        if (newDictionary != null) {
            dictionaryMap.put(dictionaryType, newDictionary);
        }
        if (oldDictionary != null && newDictionary != oldDictionary) {
            oldDictionary.close();
        }
    }

    /**
     * Only entries implementing DictionaryType are saved.
     */
    public void saveAll() {
        for (Map.Entry<String, Dictionary> dictEntry : dictionaryMap.entrySet()) {
            if (dictEntry.getValue() instanceof DictionaryType) {
                ((DictionaryType) dictEntry.getValue()).save();
            }
        }
    }

    public void close() {
        closeAll();
    }

    ConcurrentHashMap<String, Dictionary> getDictionaryMap() {
        return dictionaryMap;
    }
}
