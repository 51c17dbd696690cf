package com.android.inputmethod.core.suggestion;

import com.nordara.inputmethod.SuggestedWords.SuggestedWordInfo;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * Candidates set with fixed maximum size: once the set contains {@code size} elements, new
 * elements will be added if and only if they score better (less) than at least one existing
 * element (after which, the worst element will be evicted to accommodate the new element).
 *
 * UNDER NO CIRCUMSTANCES DOES THIS OBJECT PERFORM ANY COPYING OF ELEMENTS.
 */
public final class BoundedSuggestionSet extends TreeSet<SuggestedWordInfo> {

    /**
     * Orders higher scores first, then fewer code points, then the word itself, so the set's last
     * element is always the worst candidate.
     */
    final static class SuggestedWordComparator implements Comparator {

        public int compareSuggestions(SuggestedWordInfo i1, SuggestedWordInfo i2) {
            if (i1.score > i2.score) {
                return -1;
            } else if (i1.score < i2.score) {
                return 1;
            } else if (i1.codePointCount < i2.codePointCount) {
                return -1;
            } else if (i1.codePointCount > i2.codePointCount) {
                return 1;
            } else {
                // A tie on score and length falls back to the word, so only identical words
                // compare equal and the TreeSet drops the later one as a duplicate.
                return i1.word.compareTo(i2.word);
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            return this.compareSuggestions((SuggestedWordInfo) o1, (SuggestedWordInfo) o2);
        }
    }

    public final boolean autoCorrect;
    public final boolean typed;
    private final int limit;
    private static final SuggestedWordComparator sorter = new SuggestedWordComparator();

    public BoundedSuggestionSet(int size, boolean autoCorrect, boolean typed) {
        this(sorter, size, autoCorrect, typed);
    }

    private BoundedSuggestionSet(Comparator<SuggestedWordInfo> comparator, int size,
            boolean autoCorrect, boolean typed) {
        super(comparator);
        this.limit = size;
        this.autoCorrect = autoCorrect;
        this.typed = typed;
    }

    /**
     * Returns false when the set is full and the item ranks worse than the current last, or when
     * an equal word is already present.
     */
    public boolean addIfRanked(SuggestedWordInfo item) {
        if (size() < limit) {
            return super.add(item);
        } else if (comparator().compare(item, this.last()) > 0) {
            return false;
        } else {
            // The new element is inserted before the worst one is polled, so the set briefly holds
            // limit plus one.
            if (!super.add(item)) {
                return false;
            }
            this.pollLast();
            return true;
        }
    }

    @Override
    public boolean add(SuggestedWordInfo item) {
        return addIfRanked(item);
    }

    @Override
    public boolean addAll(Collection other) {
        if (other == null)
            return false;
        return super.addAll(other);
    }
}
