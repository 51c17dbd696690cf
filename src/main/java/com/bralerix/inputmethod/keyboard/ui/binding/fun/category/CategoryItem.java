/*
 * Base binder for fun-panel category tabs. onBind forwards only FunCategoryModel data to the
 * subclass's bind and silently ignores any other data.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.fun.category;

import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunCategoryModel;

public abstract class CategoryItem extends ItemBinder {
    protected abstract void bind(FunCategoryModel category);

    @Override
    protected void onBind(Object data) {
        if (data instanceof FunCategoryModel) {
            bind((FunCategoryModel) data);
        }
    }
}
