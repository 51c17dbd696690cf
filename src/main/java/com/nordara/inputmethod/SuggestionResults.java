/*
 * Keeps a size-capped set of suggestions sorted best first. The comparator orders by higher score,
 * then fewer code points, then word text. add routes through addLimited, so single adds never grow
 * the set past maxSize. Entries that are equal on all three keys count as duplicates and are
 * rejected.
 */
package com.nordara.inputmethod;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

public final class SuggestionResults extends TreeSet<SuggestedWords.SuggestedWordInfo> {
    private static final SuggestedWordInfoComparator comparator = new SuggestedWordInfoComparator();
    private int maxSize;

    @SuppressWarnings("unchecked")
    public SuggestionResults(final int maxSize) {
        super(comparator);
        this.maxSize = maxSize;
    }

    static final class SuggestedWordInfoComparator implements Comparator {
        public int compareInfos(SuggestedWords.SuggestedWordInfo suggestedWordInfo, SuggestedWords.SuggestedWordInfo suggestedWordInfo2) {
            // Higher scores sort first, so last() is always the weakest entry.
            if (suggestedWordInfo.score > suggestedWordInfo2.score) {
                return -1;
            }
            if (suggestedWordInfo.score < suggestedWordInfo2.score) {
                return 1;
            }
            if (suggestedWordInfo.codePointCount < suggestedWordInfo2.codePointCount) {
                return -1;
            }
            if (suggestedWordInfo.codePointCount > suggestedWordInfo2.codePointCount) {
                return 1;
            }
            // Reached only when score and length are equal; it returns 0 for identical words.
            return suggestedWordInfo.word.compareTo(suggestedWordInfo2.word);
        }

        @Override
        public int compare(Object obj, Object obj2) {
            return compareInfos((SuggestedWords.SuggestedWordInfo) obj, (SuggestedWords.SuggestedWordInfo) obj2);
        }
    }

    public boolean addLimited(SuggestedWords.SuggestedWordInfo suggestedWordInfo) {
        if (size() < this.maxSize) {
            return super.add(suggestedWordInfo);
        }
        // A newcomer that ranks after the current weakest entry is dropped. For example, with
        // maxSize 2 holding scores 90 and 80, a score of 70 is rejected.
        if (comparator().compare(suggestedWordInfo, last()) > 0) {
            return false;
        }
        if (!super.add(suggestedWordInfo)) {
            return false;
        }
        // The weakest entry is evicted only after a successful insert; adding 85 to {90, 80}
        // leaves {90, 85}.
        pollLast();
        return true;
    }

    @Override
    public boolean add(SuggestedWords.SuggestedWordInfo obj) {
        return addLimited((SuggestedWords.SuggestedWordInfo) obj);
    }

    @Override
    public boolean addAll(Collection collection) {
        // A null collection returns false instead of reaching TreeSet.
        if (collection == null) {
            return false;
        }
        return super.addAll(collection);
    }
}//SuggestionResults
