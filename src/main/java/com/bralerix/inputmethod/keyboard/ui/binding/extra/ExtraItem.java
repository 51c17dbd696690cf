/*
 * Base binder for keyboard extra panels. onBind casts the data to ExtraModel, so any other type
 * throws ClassCastException, then passes it to the subclass's bind. Subclasses inherit
 * clickListener, which calls ExtraViews.showNoneExtra.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.extra;

import android.view.View;

import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.helper.ExtraViews;
import com.bralerix.inputmethod.keyboard.ui.model.ExtraModel;

public abstract class ExtraItem extends ItemBinder {

    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ExtraViews.showNoneExtra();
        }
    };

    public abstract void bind(ExtraModel model);

    @Override
    protected void onBind(Object data) {
        bind((ExtraModel) data);
    }

    @Override
    protected void onUnbind() {

    }
}
