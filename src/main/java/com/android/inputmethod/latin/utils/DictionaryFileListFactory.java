package com.android.inputmethod.latin.utils;

import android.util.SparseArray;

import com.android.inputmethod.latin.DictionaryFile;
import com.nordara.inputmethod.Dictionary;
import com.nordara.inputmethod.SuggestedWords;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * New lists: the dictionary files for a locale, and lists of any kind.
 */
public final class DictionaryFileListFactory {

    private DictionaryFileListFactory() {
    }

    /**
     * Each call returns a new empty list, never shared.
     */
    public static ArrayList<DictionaryFile> create() {
        return new ArrayList<>();
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }

    public static <E> ArrayDeque<E> newArrayDeque() {
        // ArrayDeque takes no null elements.
        return new ArrayDeque<>();
    }

    public static <E> SparseArray<E> newSparseArray() {
        return new SparseArray<>();
    }

    public static ArrayList<SuggestedWords.SuggestedWordInfo> newSuggestionList() {
        return new ArrayList<>();
    }

    /** The suggestions in the collection's order. */
    public static ArrayList<SuggestedWords.SuggestedWordInfo> toList(Collection<SuggestedWords.SuggestedWordInfo> suggestions) {
        // A copy: later changes to the collection don't reach the list.
        return new ArrayList<>(suggestions);
    }

    /** A map of dictionaries by type. */
    public static ConcurrentHashMap<String, Dictionary> newMap() {
        // A concurrent map, which takes no null keys or values.
        return new ConcurrentHashMap<>();
    }

    public static <K, V> HashMap<K, V> createMap() {
        return new HashMap<>();
    }

    public static <K, V> WeakHashMap<K, V> newWeakHashMap() {
        // An entry goes once its key is no longer strongly held elsewhere.
        return new WeakHashMap<>();
    }
}
