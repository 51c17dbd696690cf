/*
 * Callback that receives the menu item that was clicked.
 */
package com.bralerix.inputmethod.keyboard.ui.option.menu2;

public interface ItemClickListener {

    void onItemClick(MenuItem item);
}
