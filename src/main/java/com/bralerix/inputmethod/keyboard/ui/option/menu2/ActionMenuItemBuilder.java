/*
 * Collects menu item settings through chained setters and turns them into an ActionMenuItem. build
 * runs before any view exists, so each value is only stored on the item and is applied when the
 * item's createView inflates the row.
 */
package com.bralerix.inputmethod.keyboard.ui.option.menu2;

import android.graphics.drawable.Drawable;

public class ActionMenuItemBuilder {

    protected String text = "";
    protected ActionMenuItem.ActionClickListener clickListener = null;
    protected ActionMenuItem.VisibilityCondition condition = null;
    /**
     * -1 is not positive, so an item built without setIconRes takes the drawable path in
     * createView.
     */
    protected int iconRes = -1;
    protected Drawable icon = null;

    private boolean redDotVisible = false;

    public ActionMenuItem build() {
        ActionMenuItem item = new ActionMenuItem();
        item.setText(text);
        item.setIconRes(iconRes);
        item.setClickListener(clickListener);
        item.setCondition(condition);
        if (redDotVisible) {
            item.setRedDotVisible(true);
        }
        return item;
    }

    public ActionMenuItemBuilder setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public ActionMenuItemBuilder setClickListener(ActionMenuItem.ActionClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public ActionMenuItemBuilder setText(String text) {
        this.text = text;
        return this;
    }
}
