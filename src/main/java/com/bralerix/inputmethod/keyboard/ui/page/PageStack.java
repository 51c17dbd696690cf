/*
 * Keeps the pages of one container as a stack in which the top page is shown and the pages under
 * it are hidden but stay attached. Pushing hides the current top and creates or restores the new
 * page. Popping destroys the top and shows the page beneath. When a single-instance page leaves
 * the stack, it is kept in cachedPages under its class name, and the next push of that type
 * restores it instead of creating a new one. clearAll destroys both the stacked pages and the
 * cached ones.
 */
package com.bralerix.inputmethod.keyboard.ui.page;

import static com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard.BoardType.SINGLEINSTANCE;

import android.content.Intent;
import android.view.ViewGroup;

import com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * each container holds a stack of pages.Manages logic of page creating,finding, component exchanges
 */

public class PageStack {
    public Stack<BaseBoard> pages;
    private Map<String, BaseBoard> cachedPages;
    private ViewGroup container;

    public PageStack(ViewGroup container) {
        this.pages = new Stack<>();
        this.cachedPages = new HashMap<>();
        this.container = container;
    }

    private void showPage(BaseBoard view) {
        view.onShow();
    }

    private BaseBoard createOrRestorePage(PageType pageType, Intent data) {
        BaseBoard page;
        // A cached page is taken out of the cache when it is reused, so it is never in the cache
        // and on the stack at once.
        if (pageType.getInstancePolicy() == SINGLEINSTANCE
                && cachedPages.get(pageType.getPageClassName()) != null) {
            page = cachedPages.get(pageType.getPageClassName());
            page.onNewIntent(data);
            cachedPages.remove(pageType.getPageClassName());
        } else {
            page = pageType.createPage();
            page.init(data);
            page.view = page.createView(container);
        }
        // A page built by createView, or one detached by destroyPage, has no parent, and addView
        // throws for a view that already has one.
        if (page.view.getParent() == null) {
            container.addView(page.view);
        }
        page.prepare();
        page.onShow();
        return page;
    }

    private void hidePage(BaseBoard view) {
        view.onHide();
    }

    private void destroyPage(BaseBoard view) {
        view.onHide();
        container.removeView(view.view);
        // Standard pages are destroyed. Single-instance pages keep their view and state and are
        // cached under their class name, the same key that PageType.getPageClassName gives.
        if (view.getType() != SINGLEINSTANCE) {
            view.onDestroy();
        } else {
            cachedPages.put(view.getClass().getName(), view);
        }
    }

    /**
     * 将堆栈恢复到空根场景，保留根场景(一般为键盘）;
     */
    public PageStack popToRoot() {
        // The new top is shown only if something was popped: a stack of 3 drops to 1 and the root
        // gets onShow once, while a stack of 1 is left untouched.
        boolean popped = pages.size() > 1;
        while (pages.size() > 1) {
            destroyPage(pages.peek());
            pages.pop();
        }
        if (popped) {
            showPage(pages.peek());
        }
        return this;
    }

    public PageStack popPage(PageType pageType) {

        // Pops only when the top page is of this type; on an empty stack both checks below fail,
        // so nothing happens.
        if (!pages.isEmpty() && !pages.peek().getClass().getName().equals(pageType.getPageClassName())) {
            return this;
        }

        if (pages.size() > 0) { // destroy the top one
            destroyPage(pages.peek());
            pages.pop();
        }
        if (pages.size() > 0) { // show the second top one if has
            showPage(pages.peek());
        }

        return this;
    }

    public PageStack pushPage(PageType pageType, Intent intent) {
        // The old top gets onHide but stays on the stack and in the container; popPage shows it
        // again later.
        if (pages.size() > 0) {
            if (pageType.getInstancePolicy() == SINGLEINSTANCE
                    && pageType.getPageClassName().contentEquals(pages.peek().getClass().getName())) {
                return this;
            }

            hidePage(pages.peek());
        }
        pages.push(createOrRestorePage(pageType, intent));
        return this;
    }

    public <T extends BaseBoard> T findPage(PageType pageType) {
        for (BaseBoard page : pages) {
            if (page.getClass().getName().equals(pageType.getPageClassName())) {
                return (T) page;
            }
        }
        return null;
    }

    /**
     * Each page is hidden, detached and destroyed, here even single-instance ones, and then every
     * cached page is destroyed too.
     */
    public void clearAll() {
        BaseBoard view;
        while (pages.size() > 0) {
            view = pages.pop();
            view.onHide();
            container.removeView(view.view);
            view.onDestroy();
        }
        for (BaseBoard baseBoard : cachedPages.values()) {
            baseBoard.onDestroy();
        }
        cachedPages.clear();
    }

    /**
     * Only the top page counts, and an empty stack reports false.
     */
    public boolean isPageShowing() {
        if (!pages.isEmpty()) {
            return pages.peek().isShown();
        }
        return false;
    }

    public void activateTop() {
        if (!pages.isEmpty()) {
            pages.peek().onActivate();
        }
    }

    public void deactivateTop() {
        if (!pages.isEmpty()) {
            pages.peek().onDeactivate();
        }
    }

}
