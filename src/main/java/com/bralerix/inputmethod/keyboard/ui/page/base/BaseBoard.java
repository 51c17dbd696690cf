package com.bralerix.inputmethod.keyboard.ui.page.base;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of the keyboard's window, held by a PageStack: PageStack creates it (init, createView),
 * shows and hides it, and destroys or, for a single-instance page, keeps it for the next push.
 */
public abstract class BaseBoard {
    /** The view createView made, set by PageStack. */
    public View view;
    /** The page's root view; the view createView made unless the page sets its own. */
    protected View rootView;

    public enum BoardType {
        STANDARD, SINGLEINSTANCE
    }

    /** The stack a page goes on: its layer of the window. */
    public enum PageLayer {
        BOARD, EXTRA, POPUP, FLOAT
    }

    public View createView(ViewGroup container) {
        // A page that overrides neither method yields null, and isShown then stays false.
        return onCreateView(container);
    }

    /** The popups' name for createView. */
    public View onCreateView(ViewGroup parent) {
        return null;
    }

    public void init(Intent intent) {
        onIntent(intent);
    }

    /** The popups' name for init. */
    public void onIntent(Intent intent) {
    }

    /** A kept single-instance page is pushed again. */
    public void onNewIntent(Intent intent) {
    }

    /** Runs after the view is attached, before onShow. */
    public void prepare() {
        // A page may set rootView itself; only a missing one falls back to view. It is set before
        // onResume so that hook sees it.
        if (rootView == null) {
            rootView = view;
        }
        onResume();
    }

    /** The popups' hook once attached: runs from prepare. */
    public void onResume() {
    }

    /** Back was pressed over the page; true when the page took it. */
    public boolean onBack() {
        return false;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onDestroy() {
    }

    public void onActivate() {
    }

    public void onDeactivate() {
    }

    public BoardType getType() {
        // Return SINGLEINSTANCE to have PageStack keep the page between pushes.
        return BoardType.STANDARD;
    }

    /** Whether the page is on screen. */
    public boolean isShown() {
        // View.isShown also needs every ancestor visible. A null view gives false.
        return view != null && view.isShown();
    }

    /** Whether the page is on screen, as its own isVisible (the popups' name) tells. */
    public boolean isShowing() {
        // isShowing calls isVisible, which calls isShown. Overriding isVisible changes both, and
        // isShown must never call either back.
        return isVisible();
    }

    public boolean isVisible() {
        return isShown();
    }
}
