/*
 * Binds the delete button in the fun panel's bottom bar: it sets the delete icon and, on each tap,
 * forwards custom request 1 to the action listener of the current keyboard view.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.fun.bottom;

import android.view.View;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.helper.BottomButtonHelper;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

public class DeleteButton extends ItemBinder {

    @Override
    protected void onBind(Object data) {
        BottomButtonHelper.setIcon(view.getContext(),
                viewFinder.asImageButton(), R.drawable.emoji_bottom_delete);
        viewFinder.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard view is looked up at tap time, not at bind time, and a tap while
                // none is available does nothing.
                KeyboardView keyboardView = KeyboardAccess.getKeyboardView();
                if (keyboardView != null) {
                    keyboardView.getActionListener().onCustomRequest(1);
                }
            }
        });
    }

    @Override
    protected void onUnbind() {

    }
}
