/*
 * Builds a copy of a suggestion with its case changed and apostrophes appended. The copy keeps the
 * score, kind, dictionary and source fields.
 */
package com.android.inputmethod.core.engine;

import com.android.inputmethod.latin.utils.StringUtils;
import com.nordara.inputmethod.SuggestedWords;

import java.util.Locale;

public class SuggestedWordFormatter {
    public static SuggestedWords.SuggestedWordInfo format(
            final SuggestedWords.SuggestedWordInfo wi,
            final Locale locale,
            final boolean allUpperCase,
            final boolean allFirstUpperCase,
            final int prevWordsCount
    ) {
        final StringBuilder sb = new StringBuilder(wi.word.length());
        sb.append(
                allUpperCase ? wi.word.toUpperCase(locale) :
                allFirstUpperCase ? StringUtils.capitalizeFirst(wi.word, locale) :
                wi.word
        );

        // append prevWordsCount apostrophes, one fewer if the word already contains one
        final int apoCount = prevWordsCount - (wi.word.indexOf('\'') == -1 ? 0 : 1) - 1;
        // The loop runs apoCount + 1 times. With prevWordsCount 2, "dont" gets apoCount 1 and two
        // apostrophes, and "don't" gets 0 and one; with prevWordsCount 0, no apostrophes are
        // added.
        for (int i = apoCount; i >= 0; --i) {
            sb.appendCodePoint('\'');
        }
        return new SuggestedWords.SuggestedWordInfo(
                sb.toString(), "", wi.score, wi.getKind(), wi.dictionary,
                wi.sourceIndex, wi.sourceId);
    }
}
