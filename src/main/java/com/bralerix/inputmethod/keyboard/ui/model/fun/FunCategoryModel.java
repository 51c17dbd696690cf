package com.bralerix.inputmethod.keyboard.ui.model.fun;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bralerix.inputmethod.keyboard.ui.adapter.FunItemAdapter;
import com.bralerix.inputmethod.keyboard.ui.view.emoji.content.FunSpanSizeLookup;
import com.bralerix.inputmethod.keyboard.ui.view.emoji.content.KikaRecyclerView;

import java.util.List;

/**
 * One category (a tab and its page) of fun content: how its tab shows (an emoji category icon
 * indexed by the resource data, or the resource data as text), its key, and its grid's columns.
 */
public class FunCategoryModel {

    public enum PresentType {
        EMOJI_IMAGE, TEXT
    }

    private final PresentType categoryType;
    private final int position;
    private final String key;
    /**
     * Its meaning follows categoryType, as the class comment gives, so callers cast it.
     */
    private final Object resData;
    /**
     * Must be at least 1, because GridLayoutManager throws IllegalArgumentException for a span
     * count below 1.
     */
    private final int columns;

    public FunCategoryModel(PresentType categoryType, int position, String key, Object resData, int columns) {
        this.categoryType = categoryType;
        this.position = position;
        this.key = key;
        this.resData = resData;
        this.columns = columns;
    }

    public PresentType getCategoryType() {
        return categoryType;
    }

    public int getPosition() {
        return position;
    }

    public String getKey() {
        return key;
    }

    public Object getResData() {
        return resData;
    }

    public KikaRecyclerView.KikaAdapter getAdapter() {
        // A new adapter on every call, so the caller must keep the one it attaches.
        return new FunItemAdapter();
    }

    public RecyclerView.LayoutManager getLayoutManager(Context context, List<FunItemModel> items) {
        GridLayoutManager layoutManager = new GridLayoutManager(context, columns);
        // A new manager on every call, with a span lookup over this items list.
        layoutManager.setSpanSizeLookup(new FunSpanSizeLookup(items));
        return layoutManager;
    }
}
