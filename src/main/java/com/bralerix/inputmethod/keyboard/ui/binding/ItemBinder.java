/*
 * Base for one piece of binding logic. attach stores the target view, the owning view binder and a
 * finder over that view, and subclasses rely on these in onBind and onUnbind.
 */
package com.bralerix.inputmethod.keyboard.ui.binding;

import com.bralerix.inputmethod.keyboard.ui.common.ViewFinder;

public abstract class ItemBinder {
    protected ViewBinder binder;
    protected ViewFinder viewFinder;
    protected android.view.View view;

    public void attach(android.view.View view, ViewBinder binder) {
        this.view = view;
        this.binder = binder;
        this.viewFinder = new ViewFinder(view);
    }

    protected abstract void onUnbind();
    protected abstract void onBind(Object value);
}
