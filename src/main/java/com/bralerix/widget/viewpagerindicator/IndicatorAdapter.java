package com.bralerix.widget.viewpagerindicator;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a RecyclerViewIndicator: its items, the selected one (-1 for none) and the colour
 * the tabs are drawn in. A tab's click selects it through the indicator.
 */
public abstract class IndicatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final List<IndicatorItem> items = new ArrayList<>();
    protected int selectedPosition = -1;
    protected int color = Color.DKGRAY;
    /**
     * Set and cleared by RecyclerViewIndicator.setAdapter. While it is null, tab clicks do
     * nothing.
     */
    RecyclerViewIndicator indicator;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public IndicatorItem getItem(int position) {
        return items.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Redraws every tab, because both the old and the new selection change their look.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    /**
     * Package-private: callers go through RecyclerViewIndicator.clear.
     */
    void clear() {
        items.clear();
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    protected void onItemClick(int position) {
        if (indicator != null) {
            indicator.select(position, true);
        }
    }
}
