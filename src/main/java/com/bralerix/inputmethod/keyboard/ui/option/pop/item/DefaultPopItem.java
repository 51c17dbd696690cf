/*
 * Pop item whose buildView calls PopViewFactory.create on every attach and returns the view
 * obtained from it.
 */
package com.bralerix.inputmethod.keyboard.ui.option.pop.item;

import android.content.Context;
import android.view.View;

import com.bralerix.inputmethod.keyboard.ui.option.popup.PopViewFactory;
import com.bralerix.inputmethod.keyboard.ui.option.pop.BasePopItem;

public class DefaultPopItem extends BasePopItem {

    @Override
    protected View buildView(Context context) {
        return PopViewFactory.create(context).getView();
    }
}
