/*
 * Pop item whose buildView calls AltPopViewFactory.create on every attach and returns the view
 * obtained from it.
 */
package com.bralerix.inputmethod.keyboard.ui.option.pop.item;

import android.content.Context;
import android.view.View;

import com.bralerix.inputmethod.keyboard.ui.option.popup.AltPopViewFactory;
import com.bralerix.inputmethod.keyboard.ui.option.pop.BasePopItem;

public class AltPopItem extends BasePopItem {

    @Override
    protected View buildView(Context context) {
        return AltPopViewFactory.create(context).getView();
    }
}
