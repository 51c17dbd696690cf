package com.bralerix.inputmethod.keyboard.ui.model.fun;

import android.view.View;

/**
 * One item of a fun category: its data, and the data type that picks the cell that shows it
 * (FunItemAdapter: 3 emoji icon, 4 emoji text, ...).
 */
public class FunItemModel {

    public interface DataItem {
        String getString();

        int getInt();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, FunItemModel model);

        boolean onItemLongClick(View view, int position, FunItemModel model);
    }

    public final FunCategoryModel categoryModel;
    /**
     * Click listeners cast this to the type their model stored.
     */
    public final DataItem dataItem;
    /**
     * Picks the cell. EmojiModel uses 3 and 4, and StickerModel uses 2.
     */
    public final int dataType;
    private OnItemClickListener onItemClickListener;

    public FunItemModel(FunCategoryModel categoryModel, DataItem dataItem, int dataType) {
        this.categoryModel = categoryModel;
        this.dataItem = dataItem;
        this.dataType = dataType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnItemClickListener getOnClickListener() {
        // Null until setOnItemClickListener is called, so callers must check.
        return onItemClickListener;
    }

    /** Each item takes one cell of its row. */
    public int getSpan() {
        return 1;
    }
}
