/*
 * A dictionary that also accepts new words and n-gram entries, reports its contents and state, and
 * exposes the native dictionary handle that Session passes to the native search.
 */
package com.nordara.inputmethod;

public interface WritableDictionary extends Dictionary {
        boolean addEntry(String word, String shortcut, int frequency, boolean isNotAWord, boolean isOffensive, boolean isBlacklisted, int timestamp, int count);

        boolean addNgramEntry(NgramContext ngramContext, String word, int frequency, int timestamp);

        boolean addWordEntry(NgramContext ngramContext, String word, boolean isValid, int count, int timestamp);

        void close();

        boolean containsWord(String word);

        void flush();

        int getSize();

        boolean hasEntry(int entryId);
        boolean isValid();
        boolean isReadOnly();

        boolean setUsable(boolean usable);

        /**
         * Session treats 0 as no native dictionary and returns null without searching.
         */
        long getNativeDictionary();
    }//WritableDictionary
