/*
 * Provides a recycler view whose adapter builds a ViewBinder-backed holder for each item and
 * tracks the holders it has bound. Binding refreshes the binder with the item, adds the holder to
 * a set, tags itemView with the position and tells an optional listener. Recycling a holder
 * unbinds it, and detaching the view from its window unbinds every tracked holder and clears the
 * set. setItems replaces the list with a copy, and addItems inserts into the list in place;
 * adjustPosition lets a subclass shift the index it reports.
 */
package com.bralerix.inputmethod.keyboard.ui.view.emoji.content;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bralerix.inputmethod.keyboard.ui.binding.ViewBinder;
import com.bralerix.widget.AutoMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KikaRecyclerView extends AutoMoreRecyclerView {
    public KikaRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KikaRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Casts without checking, so any adapter other than a KikaAdapter throws
        // ClassCastException when the view detaches.
        if (getAdapter() != null) {
            ((KikaAdapter) getAdapter()).releaseViewHolders();
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ViewBinder binder;
        public KikaAdapter adapter;

        public ItemViewHolder(ViewBinder binder) {
            super(binder.getView());
            this.binder = binder;
        }
    }

    public static abstract class KikaAdapter<T> extends AutoMoreRecyclerView.AutoMoreAdapter {
        protected List<T> items;
        private ItemListener listener;
        /**
         * Holders rebound many times appear once, and each stays here until releaseViewHolders
         * runs, even after it has been recycled.
         */
        protected Set<ItemViewHolder> viewHolders = new HashSet<>();

        @Override
        public int getDataItemCount() {
            // A null list counts as zero items, so the adapter can be attached before any data
            // arrives.
            return items == null ? 0 : items.size();
        }

        protected abstract ViewBinder createBinder(ViewGroup parent, int viewType);

        public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup root, int viewType) {
            ViewBinder binder = this.createBinder(root, viewType);
            ItemViewHolder holder = new ItemViewHolder(binder);
            // Gives each holder a reference back to the adapter that created it.
            holder.adapter = this;
            return holder;
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindViewHolder((ItemViewHolder) holder, position);
        }

        public void bindViewHolder(ItemViewHolder holder, int position) {
            T item = this.items.get(position);
            holder.binder.refresh(item);
            this.viewHolders.add(holder);
            // The tag keeps the position from bind time.
            holder.itemView.setTag(position);
            if (this.listener != null) {
                this.listener.onItemBound(item);
            }

        }

        public boolean addItems(int index, List<T> items) {
            // Null or empty input returns false and changes nothing; the backing list is created
            // lazily.
            if (items != null && !items.isEmpty()) {
                if (this.items == null) {
                    this.items = new ArrayList<>();
                }

                // Accepts any index from 0 to size: with 5 items, index 5 appends and index 6
                // returns false.
                if (index >= 0 && index <= this.items.size()) {
                    this.items.addAll(index, items);
                    int length = items.size();
                    // The list is changed at the raw index, but the notification uses the adjusted
                    // one. With the base identity, inserting 3 items at 2 notifies positions 2 to
                    // 4.
                    index = this.adjustPosition(index);
                    this.notifyItemRangeInserted(index, length);
                    return true;
                }
            }

            return false;
        }

        public boolean setItems(List<T> items) {
            // Copies the input, so a null list throws NullPointerException from the ArrayList
            // constructor; always returns true otherwise.
            this.items = new ArrayList<>(items);
            this.notifyDataSetChanged();
            return true;
        }

        /**
         * Hook for subclasses whose adapter positions differ from list indexes; the base returns
         * its input unchanged.
         */
        protected int adjustPosition(int originPosition) {
            return originPosition;
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return this.createViewHolder(inflater, parent, viewType);
        }

        public void releaseViewHolders() {
            for (ItemViewHolder holder : this.viewHolders) {
                // Unbinds every holder bound since the last release, then empties the set.
                holder.binder.unbind();
            }

            this.viewHolders.clear();
        }

        public boolean appendItems(List<T> items) {
            // Appends at the current item count, which is 0 when no list exists yet.
            return this.addItems(this.getDataItemCount(), items);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Only holders built by this adapter are unbound; any other holder type passes
            // through. A recycled holder also stays in viewHolders.
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.binder.unbind();
            }

        }
    }

    /**
     * Called with each item as it is bound.
     */
    public interface ItemListener<T> {
        void onItemBound(T t);
    }
}
