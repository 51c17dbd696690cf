package com.bralerix.inputmethod.keyboard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the online pages (GIFs, stickers) inflated from a layout: the views are set up once
 * inflated; the host then loads the page (attach, then shown) and releases it (hidden, then
 * detach).
 */
public abstract class FunBaseView extends FrameLayout {

    protected final Context hostContext;
    protected int viewWidth;
    protected int currentPosition;
    /**
     * A page counts as released until load() runs, and again once release() has finished.
     */
    protected boolean released = true;

    public FunBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
    }

    protected void setupViews() {
    }

    /**
     * Clears released before the hooks run, so onAttach and onShown already see a live page.
     */
    public void load() {
        released = false;
        onAttach();
        onShown();
    }

    /**
     * Runs the hooks in reverse order to load(); released is set only after both have run.
     */
    public void release() {
        onHidden();
        onDetach();
        released = true;
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void onShown() {
    }

    public void onHidden() {
    }

    public void setTabLabelColor(int color) {
    }
}
