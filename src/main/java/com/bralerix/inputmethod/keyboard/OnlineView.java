/*
 * Base for a paged panel. setupViews finds the pager, tab indicator, progress wheel and error
 * view, creates both adapters through subclass hooks, and wires page changes. onAttach then
 * installs the adapters and calls loadData, and onDetach empties and removes them again. The pager
 * adapter's items are replaced with setItems, and the show methods switch between the loading,
 * content, empty and error states. Every page is a SearchBaseView, which the page listener hides
 * or shows as the user swipes, keeping the indicator in step.
 */
package com.bralerix.inputmethod.keyboard;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.views.ErrorView;
import com.bralerix.inputmethod.keyboard.views.FunBaseView;
import com.bralerix.widget.ProgressWheel;
import com.bralerix.widget.viewpagerindicator.IndicatorAdapter;
import com.bralerix.widget.viewpagerindicator.IndicatorItem;
import com.bralerix.widget.viewpagerindicator.RecyclerViewIndicator;

import java.util.ArrayList;
import java.util.List;

public abstract class OnlineView<M extends IndicatorItem> extends FunBaseView implements ErrorView.ErrorType, RecyclerViewIndicator.Listener {

    private ViewPagerAdapter<M> viewPagerAdapter;
    private IndicatorAdapter indicatorAdapter;
    private ProgressWheel progressWheel;
    private RecyclerViewIndicator indicator;
    protected ViewPager viewPager;
    private ErrorView errorView;
    protected boolean needsRefresh = false;
    protected long attachTime = 0;
    protected long loadTime = 0;
    protected View contentView;
    protected View shortcutContainer;
    /** The tag to select once the tags load; -1 selects none. */
    protected int selectedIndex;

    protected abstract IndicatorAdapter createIndicatorAdapter();

    protected abstract ViewPagerAdapter<M> createViewPagerAdapter();

    protected abstract void loadData();

    protected abstract void onViewsReady();

    protected abstract String getKAELayout();

    protected abstract void onDetachView();

    public OnlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        viewPager = (ViewPager) findViewById(R.id.emoji_keyboard_pager);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setPersistentDrawingCache(0);
        indicator = (RecyclerViewIndicator) findViewById(R.id.indicator);
        indicatorAdapter = createIndicatorAdapter();
        viewPagerAdapter = createViewPagerAdapter();
        indicator.setListener(this);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_bar);
        errorView = (ErrorView) findViewById(R.id.error);
        progressWheel.setVisibility(VISIBLE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the previously selected page so that its view can be hidden; the value is
            // not reset when the view detaches.
            int lastPosition = 0;

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages are found by tag, so the adapter must tag each page with its Integer
                // position, and each tagged view must be a SearchBaseView or the cast fails.
                SearchBaseView last = (SearchBaseView) viewPager.findViewWithTag(lastPosition);
                if (last != null) {
                    last.hideAll();
                }
                SearchBaseView current = (SearchBaseView) viewPager.findViewWithTag(position);
                if (current != null) {
                    // Scroll direction and the indicator are updated only when the indicator is
                    // not already on this page: moving from page 3 to page 1 sets scrollToLast to
                    // true, moving from 1 to 3 sets it to false, and the indicator then moves to
                    // the new page.
                    if (getIndicatorAdapter().getSelectedPosition() != position) {
                        if (lastPosition > position) {
                            current.setScrollToLast(true);
                        } else if (lastPosition < position) {
                            current.setScrollToLast(false);
                        }
                        getIndicator().setCurrentItem(position);
                    }
                    current.showContent();
                }
                setCurrentPosition(position);
                lastPosition = position;
            }
        });
        // Runs last, once every view and both adapters exist, so subclasses can use them.
        onViewsReady();
    }

    @Override
    public void onErrorRetry(ErrorView errorView) {
        loadData();
    }

    @Override
    public void onAttach() {
        super.onAttach();
        this.attachTime = SystemClock.elapsedRealtime();
        this.needsRefresh = false;
        // setupViews must have run first, since the pager adapter is used here without a null
        // check.
        viewPagerAdapter.setWidth(viewWidth);
        if (viewPager != null) {
            viewPager.setAdapter(viewPagerAdapter);
        }
        if (indicator != null) {
            indicator.setAdapter(indicatorAdapter);
        }
        // Loading starts on every attach, after both adapters are installed, so results can land
        // in them.
        loadData();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    protected RecyclerViewIndicator getIndicator() {
        return indicator;
    }

    protected IndicatorAdapter getIndicatorAdapter() {
        return indicatorAdapter;
    }

    protected ViewPagerAdapter<M> getViewPagerAdapter() {
        return viewPagerAdapter;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The subclass hook runs before the adapters are emptied and detached.
        this.onDetachView();
        if (viewPagerAdapter != null) {
            // Clearing the items and notifying makes the pager drop every page, which runs
            // destroyItem and releases each SearchBaseView.
            viewPagerAdapter.refresh();
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        if (indicator != null) {
            indicator.clear();
            indicator.setAdapter(null);
        }
        if (attachTime > 0) {
            long duration = loadTime;
        }
        // The times are reset so that the next attach starts from zero.
        attachTime = 0;
        loadTime = 0;
    }

    protected void showContent() {
        // Leaves the error view untouched; among the state methods, only showLoading hides it.
        progressWheel.setVisibility(View.GONE);
        indicator.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
    }

    protected void showError() {
        progressWheel.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        errorView.showError();
    }

    protected void showEmpty() {
        progressWheel.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        errorView.showEmptyState();
    }

    protected void showLoading() {
        errorView.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
    }

    protected void showErrorWithRetry() {
        progressWheel.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        // Passes this view as the retry callback, so tapping retry reaches onErrorRetry and
        // reloads through loadData.
        errorView.showRetry(this);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public void setTabLabelColor(int color) {
        // Needs setupViews to have run first; the color goes to the tabs, to the pager adapter's
        // label color and to the error view.
        this.indicatorAdapter.setColor(color);
        this.viewPagerAdapter.setTabLabelColor2(color);
        errorView.setColor(color);
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public abstract class ViewPagerAdapter<M> extends PagerAdapter {

        protected int viewWidth;
        protected int tabLabelColor = -1;
        protected List<M> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as stale on notifyDataSetChanged, so
            // all pages are destroyed and rebuilt after setItems or refresh.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem must return the page view itself for this identity check to match.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page is a SearchBaseView; after it is removed from the container, its parts are
            // hidden and its adapter is released.
            SearchBaseView s = (SearchBaseView) object;
            container.removeView(s);
            s.hideAll();
            s.release();
        }

        public void setWidth(int viewWidth) {
            this.viewWidth = viewWidth;
        }

        public void setItems(List<M> items) {
            // Null or empty input is ignored and the current items stay; use refresh to clear
            // them.
            if (items == null || items.size() == 0) {
                return;
            }

            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public void refresh() {
            this.items.clear();
            notifyDataSetChanged();
        }

        public void setTabLabelColor2(int tabLabelColor) {
            this.tabLabelColor = tabLabelColor;
        }
    }

    protected static final String[] emojis = {"\uD83D\uDE02", "\uD83D\uDE0D", "\u2764", "\uD83D\uDE18", "\uD83D\uDE2D", "\uD83D\uDE0A", "\uD83D\uDE37"};

}
