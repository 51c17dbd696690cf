/*
 * Recycler view adapter over a caller-supplied SocialModel list. The constructor stores the list
 * in the inherited items field, and each row inflates item_social and is bound by a single
 * SocialCardItem binder.
 */
package com.bralerix.inputmethod.keyboard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.binding.ViewBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.extra.SocialCardItem;
import com.bralerix.inputmethod.keyboard.ui.model.SocialModel;
import com.bralerix.inputmethod.keyboard.ui.view.emoji.content.KikaRecyclerView;

import java.util.List;

public class SocialAdapter extends KikaRecyclerView.KikaAdapter<SocialModel> {
    private Context context;

    public SocialAdapter(Context context, List<SocialModel> items){
        this.context = context;
        this.items = items;
    }

    @Override
    protected ViewBinder createBinder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row correct layout params; the list
        // adds the view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_social, parent, false);
        return new ViewBinder(itemView)
                .bind(new SocialCardItem());
    }
}
