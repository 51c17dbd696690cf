/*
 * Binds a click that advances BackgroundManager to its next photo set, but only when more than one
 * set exists.
 */
package com.bralerix.inputmethod.keyboard.ui.function;

import android.view.View;

import com.bralerix.background.BackgroundManager;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;

public class NextBackgroundItem extends ItemBinder {

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BackgroundManager.getInstance().nextPhotoSet(viewFinder.getContext());
        }
    };

    @Override
    protected void onBind(Object data) {
        // The photo set count is checked only at bind time; with zero or one set the click is
        // removed, so a tap does nothing until the item is bound again.
        if (BackgroundManager.getInstance().getPhotoSetCount() > 1) {
            viewFinder.setOnClick(clickListener);
        } else {
            viewFinder.setOnClick(null);
        }
    }

    @Override
    protected void onUnbind() {

    }
}
