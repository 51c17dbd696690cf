package com.bralerix.inputmethod.keyboard.views;

import android.support.v7.widget.RecyclerView;

/**
 * Told each time a page's list changes its scroll state.
 */
public interface ScrollListener {
    /**
     * newState is one of RecyclerView's SCROLL_STATE_ constants, such as SCROLL_STATE_IDLE.
     */
    void onScrollStateChanged(RecyclerView recyclerView, int newState);
}
