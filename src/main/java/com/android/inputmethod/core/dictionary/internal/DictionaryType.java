package com.android.inputmethod.core.dictionary.internal;

import com.nordara.inputmethod.Dictionary;

/**
 * A dictionary of a named type. The fixed instances mark suggestions that come from no word list:
 * hardcoded ones (punctuation), resumed words and what the user typed.
 */
public class DictionaryType implements Dictionary {
    public static final DictionaryType DICTIONARY_HARDCODED = new DictionaryType("hardcoded");
    public static final DictionaryType DICTIONARY_RESUMED = new DictionaryType("resumed");
    public static final DictionaryType DICTIONARY_USER_TYPED = new DictionaryType("user_typed");

    public final String mDictType;

    public DictionaryType(String dictType) {
        mDictType = dictType;
    }

    @Override
    public void close() {
    }
}
