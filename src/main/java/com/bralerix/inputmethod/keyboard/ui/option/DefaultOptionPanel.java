/*
 * Supplies the keyboard option menu panel. createView reuses the menu view still held by the weak
 * reference when a freshly built item list has the same texts in the same order, and otherwise
 * builds a new OptionMenuView filled by MenuItemBuilder. show, hide and isShowing act on whichever
 * view the reference still holds. The listener reaches a view only when that view is created, so
 * setListener has to be called before the createView that builds the view.
 */
package com.bralerix.inputmethod.keyboard.ui.option;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.inputmethod.keyboard.ui.option.menu.MenuItemBuilder;
import com.bralerix.inputmethod.keyboard.ui.option.menu2.MenuItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DefaultOptionPanel implements OptionPanel {

    /**
     * The weak reference lets the menu view be collected once nothing else holds it; hide and
     * isShowing treat a null or cleared reference as no menu.
     */
    protected WeakReference<OptionMenuView> menuRef;
    protected Listener listener;
    /**
     * When true, createView skips reuse and builds a new view; createView resets it to false after
     * building.
     */
    protected boolean dirty = false;

    /**
     * The items are built against the new view's pop container, so panels opened by items attach
     * inside this same view.
     */
    private OptionMenuView createMenu(Context context, ViewGroup container) {
        OptionMenuView ret = new OptionMenuView(context, container);
        ret.setItems(buildItems(context, ret.getPopContainer()));
        ret.setMenuListener(listener);
        menuRef = new WeakReference<>(ret);
        return ret;
    }

    private ArrayList<MenuItem> buildItems(Context context, ViewGroup parent) {
        return new MenuItemBuilder(parent).buildItems(context);
    }

    @Override
    public View createView(Context context, ViewGroup container) {
        OptionMenuView ret;
        // A fresh item list is built only to compare against the held view's items. For example,
        // six items with unchanged labels return the old view; if any label differs, a new view is
        // created.
        if (menuRef != null && menuRef.get() != null && !dirty) {
            ret = menuRef.get();
            ArrayList<MenuItem> newItems = buildItems(context, ret.getPopContainer());
            if (sameItems(ret.items, newItems)) {
                return ret;
            }
        }
        ret = createMenu(context, container);
        dirty = false;
        return ret;
    }

    @Override
    public void show() {
        OptionMenuView view = menuRef.get();
        if (view != null) {
            view.show();
        }
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Compares the sizes first, then the texts position by position, so the same texts in a
     * swapped order count as different.
     */
    protected boolean sameItems(List<MenuItem> oldItems, List<MenuItem> newItems) {
        if (oldItems.size() != newItems.size()) {
            return false;
        }
        for (int m = 0; m < oldItems.size(); m++) {
            MenuItem old = oldItems.get(m);
            MenuItem n = newItems.get(m);
            if (!old.getText().equals(n.getText())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void hide() {
        if (menuRef == null) {
            return;
        }
        OptionMenuView view = menuRef.get();
        if (view == null) {
            return;
        }
        view.hide();
    }

    @Override
    public boolean isShowing() {
        if (menuRef == null) {
            return false;
        }
        OptionMenuView view = menuRef.get();
        // Showing is judged by the view being attached to a parent, not by its visibility.
        return view != null && view.getParent() != null;
    }

    public interface Listener {
        void onDismiss();

        void onShown();

        void onHidden();
    }
}
