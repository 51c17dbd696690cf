/*
 * Scaffold, not the app's code: src/main/java/com/bralerix/inputmethod/keyboard/ui/binding/board/
 * BackgroundBinder.java stays out of the build until the themes issue brings in BitmapUtils. This
 * placeholder has only what the compiled code calls: the board has no background of its own, and
 * the keyboard view draws the theme's. Delete it when the real file joins the build.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.board;

import android.graphics.drawable.Drawable;

import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;

public class BackgroundBinder extends ItemBinder {
    @Override
    protected void onBind(Object value) {
    }

    @Override
    protected void onUnbind() {
    }

    public Drawable getBackground() {
        return null;
    }
}
