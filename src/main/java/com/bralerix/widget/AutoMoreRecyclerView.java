package com.bralerix.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * The list the keyboard's pages show; its adapters split the rows they hold (the data items) from
 * the holder plumbing. Nothing asks it for more rows, so it shows the data items only.
 */
public class AutoMoreRecyclerView extends RecyclerView {

    public AutoMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMoreRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Subclasses provide the rows through the three abstract methods. The overrides below only
     * forward to them, so getItemCount equals getDataItemCount and positions pass through
     * unshifted.
     */
    public abstract static class AutoMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public abstract int getDataItemCount();

        public abstract RecyclerView.ViewHolder onCreateItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

        public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

        @Override
        public int getItemCount() {
            return getDataItemCount();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is built from the parent's context, so rows inflate with the parent's
            // theme.
            return onCreateItemViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindItemViewHolder(holder, position);
        }
    }
}
