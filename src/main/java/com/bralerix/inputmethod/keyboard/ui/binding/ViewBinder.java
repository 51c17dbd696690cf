/*
 * Maps view ids to lists of item binders for one root view. bind attaches each binder to its
 * target view and files it under its id. refresh then pushes a value to every registered binder,
 * and unbind releases them all. Binders must be registered before refresh, because refresh only
 * reaches the binders already held.
 */
package com.bralerix.inputmethod.keyboard.ui.binding;

import android.util.SparseArray;

import com.bralerix.inputmethod.keyboard.ui.common.ViewFinder;

public class ViewBinder {
    protected ViewFinder viewFinder;
    protected android.view.View view;
    protected SparseArray<BinderList> holders;

    public ViewBinder(android.view.View view) {
        this.view = view;
        viewFinder = new ViewFinder(view);
        holders = new SparseArray<>();
    }

    public ViewBinder bind(int viewId, ItemBinder binder) {
        return bind(viewId, binder, false);
    }

    public ViewBinder bind(int viewId, ItemBinder binder, boolean replace) {
        if (binder == null) {
            return this;
        }
        // Id 0 stands for the root view itself, which is how bind(binder) attaches to the whole
        // view; any other id is looked up below the root.
        android.view.View view = viewId == 0 ? viewFinder.getRootView() : viewFinder.focus(viewId).getView();
        binder.attach(view, this);

        BinderList holder = holders.get(viewId);
        // With replace set, the binders already under this id are dropped from the list without
        // being unbound. Otherwise the new binder is appended after them.
        if (replace || null == holder) {
            holders.put(viewId, new BinderList(binder));
        } else {
            holder.add(binder);
        }
        return this;
    }

    public ViewBinder bind(ItemBinder binder) {
        return bind(0, binder);
    }

    /**
     * unbind all bound binders
     */
    public void unbind() {
        // Walks the ids in SparseArray order, which is ascending id order, not the order in which
        // they were bound.
        for (int i = 0; i < holders.size(); i++) {
            BinderList holder = holders.valueAt(i);
            holder.unbindAll();
        }
    }

    public void refresh(Object value) {
        for (int i = 0; i < holders.size(); i++) {
            BinderList holder = holders.valueAt(i);
            holder.bindAll(value);
        }
    }

    public android.view.View getView() {
        return view;
    }
}
