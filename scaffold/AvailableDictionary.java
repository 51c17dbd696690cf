/*
 * Scaffold, not the app's code: com.android.inputmethod.core.dictionary.AvailableDictionary (the
 * event DictionaryFacilitator posts as DictionaryStatus) is missing; the suggestions issue writes
 * it. This placeholder has only what the compiled code reads. Delete it when the real class is
 * written.
 */
package com.android.inputmethod.core.dictionary;

public class AvailableDictionary {
    public final String type;
    public final boolean data;

    public AvailableDictionary(String type, boolean data) {
        this.type = type;
        this.data = data;
    }
}
