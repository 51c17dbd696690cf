/*
 * RecyclerView whose adapter records view holders so that each holder's ViewBinder can be unbound
 * together. When the list leaves the window, onDetachedFromWindow calls releaseAll on the adapter,
 * which unbinds every recorded holder and empties the set.
 */
package com.bralerix.inputmethod.keyboard.ui.view.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.bralerix.inputmethod.keyboard.ui.binding.ViewBinder;

import java.util.HashSet;
import java.util.Set;

public class MeepoRecyclerView extends RecyclerView {

    public MeepoRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MeepoRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The adapter must be a HolderTrackingAdapter. Any other adapter type fails this cast, and
        // a missing adapter fails at releaseAll.
        final HolderTrackingAdapter adapter = (HolderTrackingAdapter) getAdapter();
        adapter.releaseAll();
    }

    public static abstract class HolderTrackingAdapter<T> extends Adapter<MeepoViewHolder> {

        /**
         * Holders placed here must have a presenter assigned before release, because releaseAll
         * calls unbind on each one.
         */
        protected Set<MeepoViewHolder> holders = new HashSet<>();

        public void releaseAll() {
            for (final MeepoViewHolder vh : holders) {
                vh.presenter.unbind();
            }
            // Emptying the set stops a later release from unbinding the same holders again.
            holders.clear();
        }
    }

    public static class MeepoViewHolder extends ViewHolder {

        public ViewBinder presenter;

        protected MeepoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
