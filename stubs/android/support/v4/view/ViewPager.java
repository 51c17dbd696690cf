// Stand-in: the support library's ViewPager. It shows the adapter's current page over its whole
// area, keeps the pages within the offscreen limit created, switches on setCurrentItem or a
// horizontal swipe (without animation) and tells its listeners.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    private PagerAdapter adapter;
    private int currentItem;
    private int offscreenPageLimit = 1;
    private final List<Object> pageObjects = new ArrayList<>();
    private final List<Integer> pagePositions = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private float downY;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            for (int i = pageObjects.size() - 1; i >= 0; i--) {
                adapter.destroyItem(this, pagePositions.get(i), pageObjects.get(i));
            }
            pageObjects.clear();
            pagePositions.clear();
            adapter.pager = null;
            currentItem = 0;
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.pager = this;
            populate();
            dispatchScrolled();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter != null) {
            item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        }
        // With no adapter the item is still stored and reported to listeners; the library ignores
        // the call then.
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(item);
            }
        }
        dispatchScrolled();
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Scroll state 0 is sent every time, even when already idle; the library reports only a change
     * of state.
     */
    private void dispatchScrolled() {
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrolled(currentItem, 0f, 0);
            listener.onPageScrollStateChanged(0);
        }
    }

    void dataSetChanged() {
        for (int i = pageObjects.size() - 1; i >= 0; i--) {
            int newPosition = adapter.getItemPosition(pageObjects.get(i));
            if (newPosition == PagerAdapter.POSITION_NONE) {
                adapter.destroyItem(this, pagePositions.get(i), pageObjects.remove(i));
                pagePositions.remove(i);
            } else if (newPosition >= 0) {
                pagePositions.set(i, newPosition);
            }
        }
        currentItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
        populate();
    }

    /** Creates the pages around the current one and destroys those past the offscreen limit. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int first = Math.max(0, currentItem - offscreenPageLimit);
        int last = Math.min(adapter.getCount() - 1, currentItem + offscreenPageLimit);
        for (int i = pageObjects.size() - 1; i >= 0; i--) {
            int position = pagePositions.get(i);
            if (position < first || position > last) {
                pagePositions.remove(i);
                adapter.destroyItem(this, position, pageObjects.remove(i));
            }
        }
        for (int position = first; position <= last; position++) {
            if (!pagePositions.contains(position)) {
                pageObjects.add(adapter.instantiateItem(this, position));
                pagePositions.add(position);
            }
        }
        requestLayout();
        invalidate();
    }

    private int positionOfChild(View child) {
        for (int i = 0; i < pageObjects.size(); i++) {
            if (adapter.isViewFromObject(child, pageObjects.get(i))) {
                return pagePositions.get(i);
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = adapter == null ? -1 : positionOfChild(child);
            // Pages other than the current one are placed beside it, outside the visible area.
            int left = getPaddingLeft() + (position < 0 ? width : (position - currentItem) * width);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            child.setVisibility(position == currentItem ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return false;
        }
        float dx = Math.abs(event.getX() - downX);
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && dx > touchSlop && dx > Math.abs(event.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > getWidth() / 4f) {
                setCurrentItem(currentItem + (dx < 0 ? 1 : -1));
            }
        }
        return adapter != null && adapter.getCount() > 0;
    }
}
