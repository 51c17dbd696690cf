/*
 * Makes the whole item view clickable: each tap first plays a bounce animation on the view, then
 * passes the tap to the listener given at construction if that listener was not null.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.fun.item;

import android.view.View;

import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.util.PressAnimator;

public class ClickableItemBinder extends ItemBinder {

    private View.OnClickListener clickListener;
    private View.OnClickListener innerClickListener;

    public ClickableItemBinder(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.innerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PressAnimator.animateBounce(v);
                // This reads the constructor argument, not the field, so a null listener passed in
                // still gets the bounce but no callback.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        };
    }

    @Override
    protected void onBind(Object data) {
        viewFinder.getView().setOnClickListener(innerClickListener);
    }

    @Override
    protected void onUnbind() {

    }
}
