/*
 * Switches one page among three children so that one shows at a time: a progress wheel, a recycler
 * list, and an error view that is inflated from a stub only when first needed. onFinishInflate
 * looks the children up, and it must run before the show methods or setters can do anything. The
 * adapter has to be handed in through setRecyclerViewAdapter before setDataList or
 * notifyDataChanged take effect. Each show method makes its target visible and hides the other
 * two.
 */
package com.bralerix.inputmethod.keyboard.ui.view.emoji.content;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;
import com.bralerix.inputmethod.keyboard.views.ErrorView;
import com.bralerix.widget.ProgressWheel;

import java.util.List;

/**
 * 公用的CorePage页面个体, 封装 ProgressBar, RecyclerView, ErrorView.
 */
public class FunContentPageView extends FrameLayout {

    private KikaRecyclerView recyclerView;
    private ProgressWheel progressWheel;
    private ViewStub errorStub;
    private ErrorView errorView;
    private KikaRecyclerView.KikaAdapter adapter;

    public FunContentPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunContentPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 首次打开的时候才会执行加载.
     */
    private void inflateErrorView() {
        // Before onFinishInflate the stub is null, so showError and showEmpty change only the
        // wheel and the list.
        if (errorStub == null) {
            return;
        }

        // A ViewStub can be inflated once, because it leaves the layout when it inflates; the null
        // check keeps later calls on the view made the first time.
        if (errorView == null) {
            errorView = (ErrorView) errorStub.inflate();
        }
    }

    private void showProgress() {
        if (progressWheel != null) {
            progressWheel.setVisibility(VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressWheel != null) {
            progressWheel.setVisibility(GONE);
        }
    }

    private void showRecyclerView() {
        if (recyclerView != null) {
            recyclerView.setVisibility(VISIBLE);
        }
    }

    private void hideRecyclerView() {
        if (recyclerView != null) {
            recyclerView.setVisibility(GONE);
        }
    }

    private void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    /**
     * Does nothing until setRecyclerViewAdapter has stored an adapter.
     */
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void showError(ErrorView.ErrorType errorType) {
        // Inflates first so that errorView exists when setErrorType is called below.
        inflateErrorView();
        hideProgress();
        hideRecyclerView();
        if (errorView != null) {
            errorView.setErrorType(errorType);
            errorView.setVisibility(VISIBLE);
        }
    }

    public void showLoading() {
        showProgress();
        hideRecyclerView();
        // Does nothing before the first error or empty state, since the stub has not been inflated
        // yet.
        hideErrorView();
    }

    public void showContent() {
        hideProgress();
        showRecyclerView();
        hideErrorView();
    }

    public void showEmpty() {
        inflateErrorView();
        hideProgress();
        hideRecyclerView();
        if (errorView != null) {
            errorView.showEmptyState();
            errorView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The casts expect the layout to provide these ids with these types; recyclerView is used
        // directly below, so a layout without it throws NullPointerException here.
        recyclerView = (KikaRecyclerView) findViewById(R.id.fun_content_page_recycler_view);
        progressWheel = (ProgressWheel) findViewById(R.id.fun_progress_wheel);
        errorStub = (ViewStub) findViewById(R.id.view_stub_error_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Requests a garbage collection each time scrolling comes to rest.
                    System.gc();
                }
            }
        });
    }

    public void setDataList(List<FunItemModel> modelList) {
        // Without an adapter the list is dropped; with one, setItems copies the list, so later
        // changes to modelList are not shown.
        if (adapter != null) {
            adapter.setItems(modelList);
            adapter.notifyDataSetChanged();
        }
    }

    public void setRecyclerViewAdapter(KikaRecyclerView.KikaAdapter adapter) {
        if (recyclerView == null) {
            return;
        }
        // The adapter is stored only when the recycler exists, so an adapter set before
        // onFinishInflate is ignored.
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setRecyclerViewLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setLayoutManager(layoutManager);
    }
}
