/*
 * A popup entry whose click shows the facebookExtra view through ExtraViews.
 */
package com.bralerix.inputmethod.keyboard.ui.function;

import android.view.View;

import com.bralerix.inputmethod.keyboard.ui.helper.ExtraViews;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;

public class FacebookItem extends PopupItem {

    @Override
    public void bind(EntryModel entry) {
        viewFinder.setOnClick(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ExtraViews.showExtra(ExtraViews.facebookExtra);
        }
    };
}
