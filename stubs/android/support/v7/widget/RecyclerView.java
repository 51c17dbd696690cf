// Stand-in: the support library's RecyclerView. A scrolling ViewGroup that creates and binds a
// holder for every adapter position, lays the item views out in rows or columns as its layout
// manager says (with the decorations' offsets), scrolls by touch drag or scrollToPosition and tells
// its scroll listeners. Holders are reused by view type when the data changes.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private boolean dataChanged;
    private int contentLength;
    private int pendingScrollPosition = NO_POSITION;
    private int scrollState = SCROLL_STATE_IDLE;
    private float downMain;
    private float lastMain;
    private final int touchSlop;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onViewRecycled(VH holder) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : views) {
                view.onDataChanged();
            }
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            // Rebinds every position, as a full data change, rather than just the inserted range.
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;
        int left;
        int top;

        public ViewHolder(View itemView) {
            // A null itemView is accepted here; the library throws IllegalArgumentException.
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        boolean isVertical() {
            return true;
        }

        int spanCount() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }
    }

    public static class State {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.views.remove(this);
            for (ViewHolder holder : holders) {
                this.adapter.onViewRecycled(holder);
            }
            holders.clear();
            removeAllViews();
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.views.add(this);
        }
        onDataChanged();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        // One manager may serve several views here; the library throws if it is already attached
        // to another.
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        requestLayout();
    }

    public int getChildAdapterPosition(View child) {
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).itemView == child) {
                return i;
            }
        }
        return NO_POSITION;
    }

    void onDataChanged() {
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    private boolean vertical() {
        // Without a layout manager items are laid out vertically; the library lays out nothing
        // then.
        return layoutManager == null || layoutManager.isVertical();
    }

    /** Binds a holder to every position, reusing the old holders of the same view type. */
    @SuppressWarnings("unchecked")
    private void syncHolders() {
        if (!dataChanged) {
            return;
        }
        dataChanged = false;
        Map<Integer, List<ViewHolder>> free = new HashMap<>();
        for (ViewHolder holder : holders) {
            if (!free.containsKey(holder.itemViewType)) {
                free.put(holder.itemViewType, new ArrayList<ViewHolder>());
            }
            free.get(holder.itemViewType).add(holder);
        }
        holders.clear();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            List<ViewHolder> pool = free.get(type);
            ViewHolder holder;
            if (pool != null && !pool.isEmpty()) {
                holder = pool.remove(0);
            } else {
                holder = adapter.onCreateViewHolder(this, type);
                holder.itemViewType = type;
                LayoutParams params = holder.itemView.getLayoutParams();
                addViewInLayout(holder.itemView, -1, checkLayoutParams(params) ? params
                        : params == null ? generateDefaultLayoutParams() : generateLayoutParams(params), true);
            }
            holders.add(holder);
            adapter.onBindViewHolder(holder, position);
        }
        for (List<ViewHolder> pool : free.values()) {
            for (ViewHolder holder : pool) {
                adapter.onViewRecycled(holder);
                removeViewInLayout(holder.itemView);
            }
        }
    }

    private static int childSpec(int layoutSize, int available, boolean fill, boolean unbounded) {
        if (layoutSize >= 0) {
            return MeasureSpec.makeMeasureSpec(layoutSize, MeasureSpec.EXACTLY);
        }
        if (unbounded) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        return MeasureSpec.makeMeasureSpec(Math.max(0, available), fill ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        syncHolders();
        boolean vertical = vertical();
        int crossSpec = vertical ? widthMeasureSpec : heightMeasureSpec;
        int mainSpec = vertical ? heightMeasureSpec : widthMeasureSpec;
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPadding = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        boolean crossUnbounded = MeasureSpec.getMode(crossSpec) == MeasureSpec.UNSPECIFIED;
        int spans = layoutManager == null ? 1 : layoutManager.spanCount();
        int cell = (MeasureSpec.getSize(crossSpec) - crossPadding) / spans;
        int mainAvailable = MeasureSpec.getSize(mainSpec) - mainPadding;
        int main = 0;
        int lineExtent = 0;
        int column = 0;
        int maxCross = 0;
        Rect offsets = new Rect();
        Rect itemOffsets = new Rect();
        State state = new State();
        for (int position = 0; position < holders.size(); position++) {
            ViewHolder holder = holders.get(position);
            View child = holder.itemView;
            int span = layoutManager == null ? 1 : layoutManager.spanSize(position);
            if (column + span > spans && column > 0) {
                main += lineExtent;
                lineExtent = 0;
                column = 0;
            }
            offsets.setEmpty();
            for (ItemDecoration decoration : decorations) {
                itemOffsets.setEmpty();
                decoration.getItemOffsets(itemOffsets, child, this, state);
                offsets.left += itemOffsets.left;
                offsets.top += itemOffsets.top;
                offsets.right += itemOffsets.right;
                offsets.bottom += itemOffsets.bottom;
            }
            LayoutParams params = child.getLayoutParams();
            int crossInset = vertical ? offsets.left + offsets.right : offsets.top + offsets.bottom;
            int mainInset = vertical ? offsets.top + offsets.bottom : offsets.left + offsets.right;
            int childCross = childSpec(vertical ? params.width : params.height, cell * span - crossInset,
                    spans > 1 || (vertical ? params.width : params.height) == LayoutParams.MATCH_PARENT, crossUnbounded);
            int mainSize = vertical ? params.height : params.width;
            int childMain = childSpec(mainSize, mainAvailable - mainInset, true, mainSize != LayoutParams.MATCH_PARENT);
            child.measure(vertical ? childCross : childMain, vertical ? childMain : childCross);
            int crossStart = column * cell;
            holder.left = getPaddingLeft() + offsets.left + (vertical ? crossStart : main);
            holder.top = getPaddingTop() + offsets.top + (vertical ? main : crossStart);
            lineExtent = Math.max(lineExtent, (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + mainInset);
            maxCross = Math.max(maxCross, crossStart + (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + crossInset);
            column += span;
            if (column >= spans) {
                main += lineExtent;
                lineExtent = 0;
                column = 0;
            }
        }
        contentLength = main + lineExtent + mainPadding;
        int crossSize = resolveSize(maxCross + crossPadding, crossSpec);
        int mainSize = resolveSize(contentLength, mainSpec);
        setMeasuredDimension(vertical ? crossSize : mainSize, vertical ? mainSize : crossSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (ViewHolder holder : holders) {
            View child = holder.itemView;
            child.layout(holder.left, holder.top, holder.left + child.getMeasuredWidth(), holder.top + child.getMeasuredHeight());
        }
        int target = vertical() ? getScrollY() : getScrollX();
        if (pendingScrollPosition != NO_POSITION && pendingScrollPosition < holders.size()) {
            ViewHolder holder = holders.get(pendingScrollPosition);
            target = vertical() ? holder.top - getPaddingTop() : holder.left - getPaddingLeft();
        }
        pendingScrollPosition = NO_POSITION;
        scrollMainTo(target);
    }

    private void scrollMainTo(int target) {
        boolean vertical = vertical();
        int max = Math.max(0, contentLength - (vertical ? getHeight() : getWidth()));
        int current = vertical ? getScrollY() : getScrollX();
        target = Math.max(0, Math.min(target, max));
        if (target != current) {
            // Scrolls the View itself, so getScrollX and getScrollY change; the library keeps them
            // at zero and moves its children.
            scrollTo(vertical ? getScrollX() : target, vertical ? target : getScrollY());
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrolled(this, vertical ? 0 : target - current, vertical ? target - current : 0);
            }
        }
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrollStateChanged(this, state);
            }
        }
    }

    private float mainOf(MotionEvent event) {
        return vertical() ? event.getY() : event.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downMain = lastMain = mainOf(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(mainOf(event) - downMain) > touchSlop) {
            lastMain = mainOf(event);
            setScrollState(SCROLL_STATE_DRAGGING);
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downMain = lastMain = mainOf(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(mainOf(event) - downMain) > touchSlop) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    scrollMainTo((vertical() ? getScrollY() : getScrollX()) + (int) (lastMain - mainOf(event)));
                    lastMain = mainOf(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Goes straight to idle: there is no fling or settling state, unlike the library.
                setScrollState(SCROLL_STATE_IDLE);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Margins are never used in measure or layout here; the library's managers honour them.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return new MarginLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams;
    }
}
