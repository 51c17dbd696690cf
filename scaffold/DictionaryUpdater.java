/*
 * Scaffold, not the app's code: com.bralerix.inputmethod.keyboard.DictionaryUpdater is missing;
 * the suggestions issue writes it. This placeholder has only what the compiled code calls: a
 * main dictionary coming available changes nothing yet. Delete it when the real class is written.
 */
package com.bralerix.inputmethod.keyboard;

public class DictionaryUpdater {
    public static void onMainDictionaryAvailable(boolean available) {
    }
}
