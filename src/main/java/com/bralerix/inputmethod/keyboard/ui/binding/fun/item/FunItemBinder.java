/*
 * Base for fun-panel item binders: bind data reaches bindItem only when it is a FunItemModel, so
 * null or any other type is ignored, and unbinding does nothing unless a subclass overrides it.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.fun.item;

import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;

public abstract class FunItemBinder extends ItemBinder {

    @Override
    protected void onBind(Object data) {
        if (data instanceof FunItemModel) {
            bindItem((FunItemModel) data);
        }
    }

    @Override
    protected void onUnbind() {

    }

    protected abstract void bindItem(FunItemModel item);
}
