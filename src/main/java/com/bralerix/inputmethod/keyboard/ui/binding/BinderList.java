/*
 * Holds the item binders registered under one view id, in the order they were added, so the owning
 * view binder can bind a value to all of them or unbind all of them at once.
 */
package com.bralerix.inputmethod.keyboard.ui.binding;

import java.util.ArrayList;
import java.util.List;

class BinderList {
    private List<ItemBinder> binders;

    public BinderList(ItemBinder binder) {
        binders = new ArrayList<>();
        binders.add(binder);
    }

    public void unbindAll() {
        for (ItemBinder binder : binders) {
            binder.onUnbind();
        }
    }

    public void add(ItemBinder binder) {
        binders.add(binder);
    }


    protected void bindAll(Object value) {
        for (ItemBinder binder : binders) {
            binder.onBind(value);
        }
    }
}
