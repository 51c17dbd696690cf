package com.android.inputmethod.core.dictionary;

/**
 * The payload of UiEvent DICTIONARY_AVAILABLE: a dictionary type, and whether a dictionary of
 * that type opened.
 */
public class AvailableDictionary {
    /**
     * Final, so a payload keeps the values it was built with.
     */
    public final String type;
    public final boolean data;

    public AvailableDictionary(String type, boolean data) {
        this.type = type;
        this.data = data;
    }
}
