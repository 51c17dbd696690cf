/*
 * Connects the option panel to the keyboard: dismissing the panel closes the option board page,
 * while being shown, being hidden, binding and unbinding do nothing.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.board;

import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.option.DefaultOptionPanel;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;

public class OptionBinder extends ItemBinder implements DefaultOptionPanel.Listener {

    @Override
    public void onShown() {

    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onDismiss() {
        KeyboardAccess.closeBoard(PageType.BOARD_OPTION);
    }

    @Override
    protected void onUnbind() {

    }

    @Override
    protected void onBind(Object value) {

    }
}
