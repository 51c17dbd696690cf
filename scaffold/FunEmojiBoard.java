/*
 * Scaffold, not the app's code: src/main/java/com/bralerix/inputmethod/keyboard/ui/board/FunEmojiBoard.java
 * stays out of the build until the emoji issue brings it in; PageType names it. This placeholder
 * is an empty page. Delete it when the real file joins the build.
 */
package com.bralerix.inputmethod.keyboard.ui.board;

import android.view.View;
import android.view.ViewGroup;

import com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard;

public class FunEmojiBoard extends BaseBoard {
    @Override
    public View createView(ViewGroup container) {
        return new View(container.getContext());
    }
}
