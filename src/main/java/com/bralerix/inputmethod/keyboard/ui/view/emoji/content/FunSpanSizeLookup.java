/*
 * Gives a GridLayoutManager the column span of each position. It reads from a copy of the list
 * made at construction, so later changes to the caller's list are not seen.
 */
package com.bralerix.inputmethod.keyboard.ui.view.emoji.content;

import android.support.v7.widget.GridLayoutManager;

import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;

import java.util.ArrayList;
import java.util.List;

public class FunSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final List<FunItemModel> items;

    public FunSpanSizeLookup(List<FunItemModel> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public int getSpanSize(int position) {
        // Positions past the end of the copied list get span 0.
        if (position >= items.size()) {
            return 0;
        }
        return items.get(position).getSpan();
    }
}
