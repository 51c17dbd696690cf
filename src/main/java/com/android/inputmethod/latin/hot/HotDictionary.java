package com.android.inputmethod.latin.hot;

import com.android.inputmethod.core.dictionary.internal.DictionaryType;

/**
 * The words in fashion now, under the dictionary type "hot"; flushing writes what it learned.
 */
public class HotDictionary extends DictionaryType {

    public HotDictionary() {
        super("hot");
    }

    /**
     * Only hands over to the save() that DictionaryType provides.
     */
    public void flush() {
        save();
    }
}
