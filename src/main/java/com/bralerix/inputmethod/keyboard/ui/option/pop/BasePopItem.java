/*
 * Shared base for pop-up items: attach builds the subclass's view, tags it with the item, adds it
 * to the container and then looks up the anchor, while detach dismisses the container and removes
 * the view. The container passed to attach is kept so that notifySelect and dismissContainer can
 * reach it when it is a PopViewGroup. The view field marks whether the item is currently built,
 * and isShowing reads it. Two optional listeners, attachCallback and detachCallback, are both
 * notified through onPopAttach.
 */
package com.bralerix.inputmethod.keyboard.ui.option.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

public abstract class BasePopItem implements PopItem {

    protected View view;
    private ViewGroup container;
    private ViewGroup anchorGroup = null;
    protected PopAttachListener attachCallback;
    protected PopAttachListener detachCallback;

    protected abstract View buildView(final Context context);

    // Searches the ancestors of root for a view with the given id.
    protected View findAncestorById(final View root, final int id) {
        if (root == null) {
            return null;
        }
        final ViewParent parent = root.getParent();
        if (parent instanceof View) {
            final View parentView = (View) parent;
            final View view = parentView.findViewById(id);
            if (view != null) {
                return view;
            } else {
                return findAncestorById(parentView, id);
            }
        } else {
            return null;
        }
    }

    @Override
    public void attach(final Context context, final ViewGroup container, final int anchor, String item) {
        if (attachCallback != null) {
            attachCallback.onPopAttach(this);
        }
        // The container is stored before notifySelect, which reads the field to forward the
        // selection.
        this.container = container;
        notifySelect(item);
        final View view = createView(context);
        // Tagging the view with this item lets code holding only the view get back to the item.
        view.setTag(this);
        RelativeLayout.LayoutParams conditionalParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The BELOW rule only takes effect when the container is a RelativeLayout; other
        // containers ignore it.
        conditionalParams.addRule(RelativeLayout.BELOW, anchor);
        container.addView(view, conditionalParams);
        final View anchorView = findAncestorById(this.container, anchor);
        // onViewAttached runs only when the anchor resolves to a ViewGroup; otherwise anchorGroup
        // keeps whatever value it had before.
        if (anchorView instanceof ViewGroup) {
            anchorGroup = (ViewGroup) anchorView;
            onViewAttached(anchorGroup);
        }
    }

    /**
     * @param container Container holding all pop item views.
     */
    @Override
    @Deprecated
    public void detach(ViewGroup container) {
        // This listener fires before the null check, so it is notified even when nothing is
        // attached.
        if (detachCallback != null) {
            detachCallback.onPopAttach(this);
        }
        if (view == null) {
            return;
        }
        // The container is dismissed before the view is removed. anchorGroup may be null if the
        // anchor was never found.
        dismissContainer();
        onViewDetached(anchorGroup);
        container.removeView(view);
        // Clearing the field makes isShowing false and turns a repeated detach into a no-op after
        // the callback.
        view = null;
    }

    protected void onViewAttached(ViewGroup container) {
    }

    protected void onViewDetached(ViewGroup container) {
    }

    protected void notifySelect(String item) {
        if (container instanceof PopViewGroup) {
            ((PopViewGroup) container).selectItem(item);
        }
    }

    @Override
    public boolean isShowing() {
        // A view that was built but never added, or was already removed, does not count as
        // showing.
        return view != null && view.getParent() != null;
    }

    public View createView(final Context context) {
        // This overwrites the tracked view, so calling it outside attach replaces the view that
        // detach would remove.
        view = buildView(context);
        return view;
    }

    protected void dismissContainer() {
        if (container instanceof PopViewGroup) {
            ((PopViewGroup) container).dismiss();
        }
    }
}
