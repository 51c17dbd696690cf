/*
 * Switches a content area that holds tabs and a pager among loading, content, error and empty
 * states. initViews runs from onFinishInflate, finds the children and sets ready; until then every
 * show method returns without doing anything. In the loading, error and empty states the pager is
 * INVISIBLE rather than GONE, so it keeps its layout space. No state change touches tabLayout.
 */
package com.bralerix.inputmethod.keyboard.ui.view.emoji.content;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.view.common.TabLayout;
import com.bralerix.inputmethod.keyboard.views.ErrorView;
import com.bralerix.widget.ProgressWheel;

/**
 *  内容View, 包含 Tab, Item 内容展示区.
 */
public class FunContentView extends FrameLayout {

    private ProgressWheel progressWheel;
    private ErrorView errorView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Guards every show method, because the child fields stay null until initViews has run.
     */
    private boolean ready = false;

    public FunContentView(Context context) {
        super(context);
    }

    public FunContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Public and repeatable: calling it again only looks the same children up again.
     */
    public void initViews() {
        progressWheel = (ProgressWheel) findViewById(R.id.fun_progress_wheel);
        errorView = (ErrorView) findViewById(R.id.view_error_view);
        tabLayout = (TabLayout) findViewById(R.id.fun_content_tab);
        viewPager = (ViewPager) findViewById(R.id.fun_content_view_pager);
        ready = true;
    }

    public void showError(ErrorView.ErrorType errorType) {
        if (!ready) {
            return;
        }
        progressWheel.setVisibility(GONE);
        // INVISIBLE keeps the pager measured, so returning to content does not force a new layout
        // of the area.
        viewPager.setVisibility(INVISIBLE);
        errorView.setVisibility(VISIBLE);
        errorView.setErrorType(errorType);
    }

    public void showContent() {
        if (!ready) {
            return;
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        progressWheel.setVisibility(GONE);
        viewPager.setVisibility(VISIBLE);
    }

    public void showLoading() {
        if (!ready) {
            return;
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        progressWheel.setVisibility(VISIBLE);
        viewPager.setVisibility(INVISIBLE);
    }

    public void showEmpty() {
        if (!ready) {
            return;
        }
        progressWheel.setVisibility(GONE);
        viewPager.setVisibility(INVISIBLE);
        errorView.setVisibility(VISIBLE);
        // The empty state reuses the error view, which is shown in its empty form.
        errorView.showEmptyState();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }
}
