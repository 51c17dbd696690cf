package com.bralerix.widget.viewpagerindicator;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A horizontal strip of tabs over a pager. Selecting a tab, by a tap or by setCurrentItem, marks
 * it in the adapter, scrolls to it and tells the listener, which moves the pager.
 */
public class RecyclerViewIndicator extends RecyclerView {

    public interface Listener {
        void onTagSelected(IndicatorItem tag, int position, boolean fromIndicator);
    }

    private Listener listener;
    private IndicatorAdapter indicatorAdapter;

    public RecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unlinks the old adapter first, so its tab clicks no longer select in this indicator.
        if (indicatorAdapter != null) {
            indicatorAdapter.indicator = null;
        }
        // The cast throws ClassCastException for any adapter that is not an IndicatorAdapter,
        // before anything is attached.
        indicatorAdapter = (IndicatorAdapter) adapter;
        if (indicatorAdapter != null) {
            indicatorAdapter.indicator = this;
        }
        super.setAdapter(adapter);
    }

    public void setCurrentItem(int position) {
        // Passing false for fromIndicator lets the listener tell this call apart from a tap on a
        // tab.
        select(position, false);
    }

    /**
     * Empties the adapter's tabs and clears its selection.
     */
    public void clear() {
        if (indicatorAdapter != null) {
            indicatorAdapter.clear();
        }
    }

    void select(int position, boolean fromIndicator) {
        // A missing adapter or an out-of-range position, including -1, changes nothing and the
        // listener is not called.
        if (indicatorAdapter == null || position < 0 || position >= indicatorAdapter.getItemCount()) {
            return;
        }
        indicatorAdapter.setSelectedPosition(position);
        scrollToPosition(position);
        if (listener != null) {
            listener.onTagSelected(indicatorAdapter.getItem(position), position, fromIndicator);
        }
    }
}
