// Stand-in: the support library's GridLayoutManager: rows of spanCount cells, each item taking the
// cells its SpanSizeLookup gives, in the stand-in RecyclerView.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;
    private SpanSizeLookup spanSizeLookup;

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    @Override
    int spanCount() {
        return spanCount;
    }

    @Override
    int spanSize(int position) {
        // Clamps sizes above spanCount; the library throws for them.
        return spanSizeLookup == null ? 1 : Math.min(spanSizeLookup.getSpanSize(position), spanCount);
    }
}
