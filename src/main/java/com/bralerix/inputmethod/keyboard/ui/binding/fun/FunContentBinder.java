/*
 * Fills a tabbed pager with content categories and their items. onBind takes the content model as
 * its value, listens for page changes and starts a category fetch. When the categories arrive,
 * they are copied into the binder and its adapter, and the pager and tab layout are wired up. The
 * adapter creates each page view, tags it with its category key and fills it through fetchItems,
 * while PageFetchListener switches the page between the loading, content, empty and error states.
 * Page selection, resume and pause report load, cancel and finish events through the model's event
 * sender, and each selection is saved in FunTabState.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.fun;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.data.fun.FunTabState;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.helper.BottomButtonHelper;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunCategoryModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunContentModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.view.common.TabLayout;
import com.bralerix.inputmethod.keyboard.ui.view.emoji.FunContainerView;
import com.bralerix.inputmethod.keyboard.ui.view.emoji.content.FunContentPageView;
import com.bralerix.inputmethod.keyboard.ui.view.emoji.content.FunContentView;
import com.bralerix.inputmethod.keyboard.views.ErrorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FunContentBinder extends ItemBinder
        implements ViewPager.OnPageChangeListener, FunContentModel.OnFetchCategoriesFinishListener,
        FunContainerView.FunLifecycle,
        ErrorView.ErrorType {

    private Context context;
    private ViewPager viewPager;
    private FunPagerAdapter pagerAdapter;
    private FunContentModel model;
    private FunContentView contentView;
    private TabLayout tabLayout;
    /**
     * The binder's copy of the categories, indexed by pager position. It is used to find page
     * views by key and to pick layout managers.
     */
    private List<FunCategoryModel> categories = new ArrayList<>();
    /**
     * Set in onBind so that the first page selection after binding, normally the one made by
     * selectDefaultPage, reports no load-progress event.
     */
    private boolean skipPageSelect = false;
    /**
     * When true, instantiateItem fills each new page at once, and the next load-progress event
     * carries the flag; onPageSelected always clears it.
     */
    private boolean pendingTabClick = false;

    /**
     * -1 means no page has been selected yet. selectDefaultPage, refreshCurrentPage and onPause
     * all test for it.
     */
    private int currentPage = -1;

    /**
     * Retry handler for a single page's error view; it reloads only that page, not the category
     * list.
     */
    private class PageRetryListener implements ErrorView.ErrorType {
        private FunContentPageView pageView;
        private int pageIndex;

        PageRetryListener(int pageIndex, FunContentPageView pageView) {
            this.pageIndex = pageIndex;
            this.pageView = pageView;
        }

        @Override
        public void onErrorRetry(ErrorView view) {
            FunContentBinder.this.loadPage(pageIndex, pageView);
        }
    }

    /**
     * Fetch callback tied to one page view and position. onFetchFinish indexes the binder's
     * categories with that position, so the list must still hold it when the fetch returns.
     */
    private class PageFetchListener implements FunContentModel.OnItemFetchedListener {
        private final FunContentPageView pageView;
        private final int pageIndex;

        PageFetchListener(FunContentPageView pageView, int pageIndex) {
            this.pageView = pageView;
            this.pageIndex = pageIndex;
        }

        @Override
        public void onFetchError() {
            // A new retry handler is built for each error, carrying the same page and position.
            pageView.showError(new PageRetryListener(pageIndex, pageView));
        }

        @Override
        public void onFetchFinish(List<FunItemModel> data) {
            pageView.showContent();
            pageView.setDataList(data);
            // The layout manager comes from the page's category and is given the fetched data.
            pageView.setRecyclerViewLayoutManager(
                    categories.get(pageIndex)
                            .getLayoutManager(pageView.getContext(), data));
        }

        @Override
        public void onResultEmpty() {
            pageView.showEmpty();
        }
    }

    private void loadPage(int pageIndex, FunContentPageView pageView) {
        // Returns quietly for a null view or a position with no category, for example position 3
        // when only three categories are loaded.
        if (null == pageView || categories == null || pageIndex >= categories.size())
            return;

        FunCategoryModel category = categories.get(pageIndex);

        pageView.showLoading();
        // The key tag is how refreshCurrentPage and onPageSelected later find this page view with
        // findViewWithTag.
        pageView.setTag(category.getKey());

        model.getEventSender().onLoadStart(pageIndex, category.getKey());
        model.fetchItems(category, new PageFetchListener(pageView, pageIndex));
    }

    private void loadCategories() {
        contentView.showLoading();
        model.fetchCategories(this);
    }

    private void cancelLoadCategories() {
        model.cancelFetchCategories();
    }

    private void selectDefaultPage() {
        // Selects position 1 only the first time; later calls see currentPage set and do nothing.
        // This runs even after an empty fetch, so currentPage then becomes 1 with no pages.
        if (currentPage == -1) {
            viewPager.setCurrentItem(1, false);
            currentPage = 1;
        }
    }

    private void refreshCurrentPage() {
        // Refreshes only the current page, and only when its view is present in the pager; results
        // arrive through the same PageFetchListener states.
        if (currentPage != -1 && currentPage < categories.size()) {
            String key = categories.get(currentPage).getKey();
            View view = viewPager.findViewWithTag(key);
            if (view != null && view instanceof FunContentPageView) {
                FunCategoryModel category
                        = categories.get(currentPage);
                FunContentPageView pageView = (FunContentPageView)view;
                PageFetchListener pageFetchListener =
                        new PageFetchListener(pageView,currentPage);
                model.refreshItems(category, pageFetchListener);
                pageView.notifyDataChanged();
            }
        }
    }

    @Override
    public void onResume() {
        model.getEventSender().onStart();
        refreshCurrentPage();
    }

    @Override
    public void onPause() {
        // The current page's load is reported as cancelled before the session is finished.
        if (currentPage != -1) {
            model.getEventSender().onCancel(currentPage);
        }
        model.getEventSender().onFinish();
    }

    @Override
    public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Consumes the flag set in onBind, so only that first selection goes unreported.
        if (skipPageSelect) {
            skipPageSelect = false;
        } else {
            model.getEventSender().onLoadProgress(position,
                    categories.get(position).getKey(), pendingTabClick);
        }
        pendingTabClick = false;
        // The page being left is cancelled before currentPage moves on; selecting the same page
        // again cancels nothing.
        if (currentPage != -1 && currentPage != position) {
            model.getEventSender().onCancel(currentPage);
        }
        currentPage = position;
        // Saved on every selection, including the default one made after the categories load.
        FunTabState.selectedIndex = currentPage;
        FunTabState.save();
        View view = viewPager.findViewWithTag(categories.get(position).getKey());
        if (view != null && view instanceof FunContentPageView) {
            // Position 0 is fetched again through fetchRecentData on each selection, while other
            // pages only redraw the data they already hold.
            if (position == 0) {
                FunCategoryModel category
                        = categories.get(position);
                model.fetchRecentData(category, new PageFetchListener(
                        (FunContentPageView)view, position));
            } else {
                ((FunContentPageView)view).notifyDataChanged();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onErrorRetry(ErrorView view) {
        loadCategories();
    }

    @Override
    protected void onUnbind() {
        // Cancels a pending category fetch before the adapter is released and detached from the
        // pager.
        cancelLoadCategories();
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
    }

    @Override
    public void onFetchCategoryFinish(List<FunCategoryModel> data) {
        // A null or empty result shows the empty state and leaves the previous categories and
        // adapter as they were.
        if (data==null || data.size()<=0) {
            contentView.showEmpty();
        } else {
            contentView.showContent();
            categories.clear();
            categories.addAll(data);
            // The adapter is attached before its categories are filled. The tab layout is wired
            // last, because its tab views read each category from the pager's adapter.
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.setCategories(data);
            pagerAdapter.notifyDataSetChanged();
            tabLayout.setTabAdapter(tabAdapter);
            tabLayout.setViewPager(viewPager);
        }
        selectDefaultPage();
    }

    @Override
    public void onFetchCategoryError() {
        contentView.showError(this);
    }

    @Override
    protected void onBind(Object value) {
        // Set before any page can be selected, so the first selection after this bind is not
        // reported.
        skipPageSelect = true;
        context = viewFinder.getContext();
        model = (FunContentModel) value;
        contentView = (FunContentView)viewFinder.getView();
        viewPager = viewFinder.find(R.id.fun_content_view_pager).asViewPager();
        tabLayout = (TabLayout)viewFinder.find(R.id.fun_content_tab).getView();
        pagerAdapter = new FunPagerAdapter();
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
        loadCategories();
    }

    /**
     * Both callbacks read categories from the adapter currently on the pager, so they work only
     * after onFetchCategoryFinish has attached it.
     */
    private TabLayout.TabAdapter tabAdapter = new TabLayout.TabAdapter() {
        @Override
        public View createTabView(int index, ViewGroup root) {
            FunPagerAdapter adapter = (FunPagerAdapter)viewPager.getAdapter();
            FunCategoryModel category = adapter.getCategory(index);
            return BottomButtonHelper.createFunTabView(context, category);
        }

        @Override
        public void onTabScrolled(int index, float v, ViewGroup viewGroup) {

        }

        @Override
        public void onTabSelected(int index, ViewGroup viewGroup) {
            FunPagerAdapter adapter = (FunPagerAdapter)viewPager.getAdapter();
            FunCategoryModel category = adapter.getCategory(index);
            // Posts the chosen tab's category on the event bus for other subscribers.
            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.FUN_TAB_CHECK_SELECT, category));
        }
    };

    /**
     * Keeps its own category list, separate from the binder's; both are filled from the same fetch
     * result.
     */
    private class FunPagerAdapter extends PagerAdapter {
        private List<FunCategoryModel> categories = new ArrayList<>();

        public FunCategoryModel getCategory(int index) {
            return categories.get(index);
        }

        @Override
        public int getCount() {
            return categories==null ? 0 : categories.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is its own page view, so an identity check is enough.
            return view==o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with the pager as parent for layout parameters but not attached; it is
            // added to the container below.
            final FunContentPageView pageView = (FunContentPageView)LayoutInflater.from(context).
                    inflate(R.layout.fun_content_page_view, viewPager, false);

            // The current page, or any page while a tab click is pending, is filled at once. Other
            // pages show loading and are filled on a later pass of this thread's looper, through a
            // Handler created here.
            if (currentPage == position || pendingTabClick) {
                pageView.setRecyclerViewAdapter(categories.get(position).getAdapter());
                loadPage(position, pageView);
            } else {
                // pages other than the current one are filled in later
                pageView.showLoading();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        pageView.setRecyclerViewAdapter(categories.get(position).getAdapter());
                        loadPage(position, pageView);
                    }
                });
            }

            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object o) {
            // Removes the page view that instantiateItem returned as this position's object.
            container.removeView((FunContentPageView)o);
        }

        public void release() {
        }

        public void setCategories(List<FunCategoryModel> category) {
            // A null or empty list is ignored, so the pages already shown stay.
            if (category == null || category.size() == 0) {
                return;
            }

            this.categories.clear();
            this.categories.addAll(category);
            notifyDataSetChanged();
        }
    }
}
