/*
 * One page of the paged panel: a frame holding a RecyclerView, a progress wheel and an error view,
 * all inflated from one layout. Subclasses provide the adapter, the layout manager and loadData.
 * The adapter is created up front but attached to the list only when showContent runs, which also
 * starts a load if the list is empty. hideAll and release undo this when the page leaves, and
 * retries from the error view go through onRetry back into loadData.
 */
package com.bralerix.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.views.ErrorView;
import com.bralerix.inputmethod.keyboard.views.ScrollListener;
import com.bralerix.widget.ProgressWheel;

public abstract class SearchBaseView extends FrameLayout implements ErrorView.ErrorType, ScrollListener {

    /**
     * An adapter implementing this is cleared by refreshAdapter, which release calls.
     */
    public interface Refreshable {
        void refresh();
    }

    protected ErrorView errorView;
    protected RecyclerView recyclerView;
    private ProgressWheel progressWheel;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    protected long lastUpdateTime;
    protected int color = Color.WHITE;
    private ScrollListener scrollListener;
    protected boolean scrollToLast = false;


    public SearchBaseView(Context context) {
        super(context);
        this.lastUpdateTime = 0;
        // The layout is inflated without attaching it, so the child is added explicitly as this
        // frame's content.
        View view = LayoutInflater.from(context).inflate(R.layout.keyboard_search_base_view, this, false);
        this.addView(view);
        this.progressWheel = (ProgressWheel) view.findViewById(R.id.progress_bar);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.errorView = (ErrorView) view.findViewById(R.id.error);
        // createAdapter, createLayoutManager and onViewCreated run inside this constructor, before
        // any subclass field initializers, so they must not rely on subclass fields.
        this.adapter = createAdapter(context);
        RecyclerView.LayoutManager layoutManager = createLayoutManager(context);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling comes to rest, the listener asks for a garbage collection; every
                // state change is then forwarded to the registered ScrollListener, if there is
                // one.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    System.gc();
                }
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }
        });
        onViewCreated(view);
    }

    protected void onViewCreated(View view) {
    }

    @Override
    public void onErrorRetry(ErrorView v) {
        // Reacts only to its own error view and ignores callbacks from any other.
        if (v.equals(errorView)) {
            onRetry(v);
        }
    }

    public abstract RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(Context context);

    public abstract RecyclerView.LayoutManager createLayoutManager(Context context);

    protected void clearGlideCache() {
        try {
            Glide.get(IMEApplication.getInstance()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onRetry(ErrorView v) {
        hideError();
        showLoading();
        loadData();
    }

    protected void refreshAdapter() {
        if (adapter instanceof Refreshable) {
            ((Refreshable) adapter).refresh();
        }
    }

    public void showContent() {
        // A visible error stays on screen across page switches; only a retry through onRetry
        // clears it.
        if (errorView.getVisibility() == View.VISIBLE) return;
        attachAdapter();
        // With no items yet, the spinner shows and a load starts; otherwise the existing items are
        // shown without reloading.
        if (adapter.getItemCount() == 0) {
            showLoading();
            loadData();
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void hideAll() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        this.lastUpdateTime = 0;
    }

    public void showLoading() {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
        }
        hideError();
    }

    public void hideLoading() {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }
    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter() {
        return adapter;
    }

    protected abstract String getKAELayout();

    protected abstract void loadData();

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected void showError() {
        hideLoading();
        getRecyclerView().setVisibility(View.GONE);
        // Hands this view to showRetry as the callback, so a tap on retry comes back through
        // onErrorRetry and onRetry.
        errorView.showRetry(this);
        errorView.setVisibility(View.VISIBLE);
    }

    protected void showErrorWithRetry() {
        hideLoading();
        getRecyclerView().setVisibility(View.GONE);
        // Calls the error view's plain showError and passes no retry callback.
        errorView.showError();
        errorView.setVisibility(View.VISIBLE);
    }

    protected void hideError() {
        errorView.setVisibility(View.GONE);
    }

    public void release() {
        refreshAdapter();
        // The adapter field itself is kept, so attachAdapter can later put the same cleared
        // instance back.
        recyclerView.setAdapter(null);
    }

    public void attachAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            // If createAdapter returned null, creation is tried again here with the current
            // context.
            if (adapter == null) {
                adapter = createAdapter(getContext());
            }
            recyclerView.setAdapter(adapter);
        }

    }

    public void scrollToEnd() {
        int i;
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = getAdapter();
        if (adapter != null) {
            // Targets the last item, for example position 19 for 20 items; an empty adapter gives
            // -1, and with no adapter the target is 0.
            int lastVisiblePosition = adapter.getItemCount() - 1;
            i = lastVisiblePosition;
        } else {
            i = 0;
        }
        // RecyclerView needs a layout manager to scroll, so the call is skipped when there is
        // none.
        if (getRecyclerView() != null && getRecyclerView().getLayoutManager() != null) {
            getRecyclerView().scrollToPosition(i);
        }
    }

    public void setColor(int mColor) {
        this.color = mColor;
        if (errorView != null) {
            errorView.setColor(mColor);
        }

        if (progressWheel != null) {
            // SRC_ATOP tints the wheel's drawn pixels with the color while keeping its shape.
            progressWheel.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        // Nothing to do here
    }

    public void setScrollToLast(boolean scrollToLast) {
        // The pager sets this when paging backward or forward; this class only stores it for
        // subclasses.
        this.scrollToLast = scrollToLast;
    }
}
