package com.bralerix.widget.viewpagerindicator;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Tabs that show each tag's name: the selected one bold in the full colour, the others faded.
 */
public class TagIndicatorAdapter extends IndicatorAdapter {

    public void setTags(List<? extends IndicatorItem> tags) {
        items.clear();
        if (tags != null) {
            items.addAll(tags);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tab = new TextView(parent.getContext());
        // 10 dp, converted to pixels for this screen's density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                parent.getResources().getDisplayMetrics());
        tab.setPadding(padding, padding, padding, padding);
        tab.setGravity(Gravity.CENTER);
        tab.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick((Integer) v.getTag());
            }
        });
        return new RecyclerView.ViewHolder(tab) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView tab = (TextView) holder.itemView;
        boolean selected = position == selectedPosition;
        // The position is stored on the view because the click listener is set once per holder and
        // must read the position of the current binding.
        tab.setTag(position);
        tab.setText(getItem(position).getName());
        // Unselected tabs keep the colour's RGB at alpha 0x80, half opaque: 0xFF336699 becomes
        // 0x80336699.
        tab.setTextColor(selected ? color : (color & 0x00FFFFFF) | 0x80000000);
        tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
