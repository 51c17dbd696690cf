package com.bralerix.inputmethod.keyboard.ui.model.fun;

import com.bralerix.inputmethod.keyboard.ui.load.LoadCallback;

import java.util.List;

/**
 * The content of one fun type: its categories (the tabs) and the items of each category.
 * Results come back through the listeners, on the main thread.
 */
public abstract class FunContentModel {

    public interface OnFetchCategoriesFinishListener {
        void onFetchCategoryFinish(List<FunCategoryModel> data);

        void onFetchCategoryError();
    }

    /**
     * The models here answer a fetch with exactly one of these: the items, an error, or no items.
     */
    public interface OnItemFetchedListener {
        void onFetchFinish(List<FunItemModel> data);

        void onFetchError();

        void onResultEmpty();
    }

    public abstract void fetchCategories(OnFetchCategoriesFinishListener listener);

    public abstract void cancelFetchCategories();

    public abstract void fetchItems(FunCategoryModel model, OnItemFetchedListener listener);

    public abstract void cancelFetchItems();

    /** The items the user used last, for the recent category. */
    public abstract void fetchRecentData(FunCategoryModel model, OnItemFetchedListener listener);

    /** The category's items again, for a page shown anew. */
    public void refreshItems(FunCategoryModel model, OnItemFetchedListener listener) {
        // By default a refresh is just another fetch. A model whose refresh differs overrides
        // this.
        fetchItems(model, listener);
    }

    /** Told when the content shows (onStart), hides (onFinish) and its categories load and change. */
    public abstract LoadCallback getEventSender();
}
