package com.android.inputmethod.latin.utils;

import com.android.inputmethod.latin.DictionaryFile;

import java.util.ArrayList;

/**
 * New lists: the dictionary files for a locale, and lists of any kind.
 */
public final class DictionaryFileListFactory {

    private DictionaryFileListFactory() {
    }

    public static ArrayList<DictionaryFile> create() {
        return new ArrayList<>();
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }
}
