/*
 * Base class for popup entries that turns the untyped onBind data into an EntryModel for the
 * subclass's bind and does nothing on unbind.
 */
package com.bralerix.inputmethod.keyboard.ui.function;

import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;

public abstract class PopupItem extends ItemBinder {

    public abstract void bind(EntryModel entry);

    @Override
    protected void onBind(Object data) {
        // Data that is not an EntryModel throws ClassCastException here.
        EntryModel entry = (EntryModel) data;
        bind(entry);
    }

    @Override
    protected void onUnbind() {

    }
}
