package com.android.inputmethod.latin.utils;

import android.util.SparseArray;

import com.android.inputmethod.latin.DictionaryFile;
import com.nordara.inputmethod.SuggestedWords;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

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

    public static <E> ArrayDeque<E> newArrayDeque() {
        return new ArrayDeque<>();
    }

    public static <E> SparseArray<E> newSparseArray() {
        return new SparseArray<>();
    }

    public static ArrayList<SuggestedWords.SuggestedWordInfo> newSuggestionList() {
        return new ArrayList<>();
    }

    public static <K, V> HashMap<K, V> createMap() {
        return new HashMap<>();
    }

    public static <K, V> WeakHashMap<K, V> newWeakHashMap() {
        return new WeakHashMap<>();
    }
}
