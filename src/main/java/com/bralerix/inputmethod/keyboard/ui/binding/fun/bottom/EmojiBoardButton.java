/*
 * Binds the back button in the emoji board's bottom bar: a tap closes the emoji board page and
 * then asks the keyboard's visual state to refresh.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.fun.bottom;

import android.view.View;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.internal.KeyVisualState;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.helper.BottomButtonHelper;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;

public class EmojiBoardButton extends ItemBinder {

    @Override
    protected void onBind(Object data) {
        BottomButtonHelper.setIcon(view.getContext(),
                viewFinder.asImageButton(), R.drawable.emoji_bottom_back);
        viewFinder.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardAccess.closeBoard(PageType.BOARD_EMOJI);
                // The refresh comes after the close, so it runs once the board is gone; when no
                // keyboard state is available, the tap only closes the board.
                KeyVisualState keyState = KeyboardAccess.getKeyboardState();
                if (keyState != null) {
                    keyState.refresh();
                }
            }
        });
    }

    @Override
    protected void onUnbind() {

    }
}
