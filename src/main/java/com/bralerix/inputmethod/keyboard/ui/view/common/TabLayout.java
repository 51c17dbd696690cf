/*
 * Horizontal strip of equally weighted tab views tied to a ViewPager, with a colored bar drawn
 * above or below the selected tab. setTabAdapter must come before setViewPager, which builds one
 * tab per page through the adapter and registers click and page listeners. Tab clicks move the
 * pager, and pager callbacks update currentPosition and positionOffset and invalidate, so onDraw
 * interpolates the bar between two tabs. onDraw records the bar's edges, which the page listener
 * uses to scroll an optional HorizontalScrollView so the bar stays in view.
 */
package com.bralerix.inputmethod.keyboard.ui.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.common.res.R;

public class TabLayout extends LinearLayout {

    private ViewPager viewPager;
    /**
     * "direction_top" draws the bar at the top; any other value draws it at the bottom.
     */
    private String direction = "direction_bottom";
    private TabAdapter tabAdapter;
    private Paint paint;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next tab.
     */
    private float positionOffset = 0f;
    private int currentPosition = 0;
    private int indicatorHeight;
    /**
     * A width of 0 makes the bar span the whole tab. indicatorInset is its distance from the top
     * or bottom edge, and indicatorOffset shifts it horizontally.
     */
    private int indicatorWidth;
    private int indicatorInset;
    private int indicatorOffset;
    private HorizontalScrollView scrollContainer;
    /**
     * Bar edges from the last draw, in this layout's coordinates. They stay 0 until a draw with a
     * nonzero indicatorHeight.
     */
    private int indicatorLeft = 0;
    private int indicatorRight = 0;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        // The indicator is drawn in onDraw, which a layout without a background skips otherwise.
        setWillNotDraw(false);
    }

    public interface TabAdapter {
        View createTabView(final int index, final ViewGroup container);

        void onTabSelected(final int position, final ViewGroup container);

        void onTabScrolled(final int position, final float offset, final ViewGroup container);
    }

    private void selectTab(final int position) {
        tabAdapter.onTabSelected(position, this);
        // Selection resets the offset so that the bar sits exactly on the chosen tab.
        currentPosition = position;
        positionOffset = 0f;
        invalidate();
    }

    private void scrollIndicator(final int position, final float positionOffset) {
        tabAdapter.onTabScrolled(position, positionOffset, this);
        currentPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by position in the TabLayout styleable. Every missing size or color
        // defaults to 0, so without a height the bar is never drawn.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TabLayout);
        indicatorHeight = array.getDimensionPixelSize(2, 0);
        indicatorWidth = array.getDimensionPixelSize(3, 0);
        final int color = array.getColor(0, 0);
        indicatorInset = array.getDimensionPixelSize(5, 0);
        indicatorOffset=array.getDimensionPixelSize(4,0);
        direction = array.getString(1);
        direction = direction == null ? "direction_bottom" : direction;
        // All values are copied out before recycling, since the TypedArray must not be used
        // afterwards.
        array.recycle();
        paint = new Paint();
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        if (getChildCount() > 0) {
            // currentPosition must be a valid child index; it comes from the pager's page index,
            // which matches tab order.
            final View selectedView = getChildAt(currentPosition);
            int selectedWidth;
            if(indicatorWidth == 0){
                selectedWidth=0;
            }else {
                // This centers a bar of indicatorWidth inside the tab. For example, a 200 px tab
                // with an 80 px bar leaves 60 px on each side.
                selectedWidth = (selectedView.getWidth() - indicatorWidth) / 2;
            }
            int drawLeft = selectedView.getLeft();
            int drawRight = selectedView.getRight();
            // The bar is interpolated only mid-swipe and only when a next tab exists. For example,
            // offset 0.25 from a tab at 0..100 toward one at 100..200 gives left 25 and right 125.
            if (positionOffset > 0f && currentPosition < (getChildCount() - 1)) {
                final View nextSelectedView = getChildAt(currentPosition + 1);
                drawLeft = (int) (positionOffset * nextSelectedView.getLeft() + (1.0f - positionOffset) * drawLeft);
                drawRight = (int) (positionOffset * nextSelectedView.getRight() + (1.0f - positionOffset) * drawRight);
            }
            // A zero height draws nothing and leaves the stored edges unchanged.
            if (indicatorHeight != 0) {
                if (direction.equals("direction_top")) {
                    canvas.drawRect(drawLeft + selectedWidth + indicatorOffset,
                            indicatorInset,
                            drawRight - selectedWidth + indicatorOffset,
                            indicatorHeight + indicatorInset, paint);
                } else {
                    // The bottom bar spans from height - indicatorHeight - indicatorInset to
                    // height - indicatorInset. For example, height 48, bar 4 and inset 2 give
                    // 42..46.
                    canvas.drawRect(drawLeft + selectedWidth + indicatorOffset,
                            height - indicatorHeight - indicatorInset,
                            drawRight - selectedWidth + indicatorOffset,
                            height - indicatorInset, paint);
                }
                // These are stored for scrollToIndicator, which runs outside drawing.
                indicatorLeft = drawLeft + selectedWidth + indicatorOffset;
                indicatorRight = drawRight - selectedWidth + indicatorOffset;

            }
        }

    }

    public void setScrollContainer(HorizontalScrollView scrollContainer) {
        this.scrollContainer = scrollContainer;
    }

    public void setTabAdapter(final TabAdapter tabAdapter) {
        this.tabAdapter = tabAdapter;
    }

    public void setViewPager(final ViewPager viewPager) {
        this.viewPager = viewPager;
        // Both the pager's adapter and tabAdapter must be set already. A second call adds another
        // listener and another set of tabs after the first.
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageChangeListener());
            final PagerAdapter adapter = viewPager.getAdapter();
            final TabClickListener tabClickListener = new TabClickListener();
            for (int i = 0; i < adapter.getCount(); i++) {
                final View view = tabAdapter.createTabView(i, this);
                view.setOnClickListener(tabClickListener);
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // Equal weights with MATCH_PARENT width split the strip evenly among the tabs.
                layoutParams.weight = 1.0f;
                addView(view, layoutParams);
            }
        }
    }

    private class TabClickListener implements OnClickListener {

        @Override
        public void onClick(final View view) {
            // The clicked tab is found by identity; its child index is its page index because tabs
            // are added in page order.
            for (int i = 0; i < getChildCount(); i++) {
                if (view == getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        // Keeps the indicator inside the visible part of the scroll container.
        private void scrollToIndicator() {
            if (scrollContainer != null) {
                int scroll = scrollContainer.getScrollX();
                // The indicator's coordinates are treated as scroll-content coordinates. A
                // positive offset means the bar ends past the visible right edge. For example,
                // scroll 0, width 300 and indicatorRight 360 scroll to 60. Otherwise, a bar
                // starting left of the visible area is scrolled so that it starts at the left
                // edge.
                int offset = indicatorRight - scroll - scrollContainer.getWidth();
                if (offset > 0) {
                    scrollContainer.scrollTo(scroll + offset, 0);
                } else if (indicatorLeft < scroll) {
                    scrollContainer.scrollTo(indicatorLeft, 0);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int value) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The indicator moves first, and onTabSelected fires only once the page rests at zero
            // pixel offset. scrollToIndicator uses edges from the previous draw, because
            // invalidate only schedules a redraw.
            scrollIndicator(position, positionOffset);
            if (positionOffsetPixels == 0) {
                selectTab(position);
            }
            scrollToIndicator();
        }

        @Override
        public void onPageSelected(int value) {
           scrollToIndicator();
        }
    }
}
