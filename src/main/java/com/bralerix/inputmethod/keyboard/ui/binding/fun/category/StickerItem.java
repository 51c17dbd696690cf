/*
 * Shows a sticker category tab by loading the image named by the model's string resource data
 * through Glide. The same loading drawable serves as both the placeholder and the error image.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.fun.category;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunCategoryModel;

public class StickerItem extends CategoryItem {
    private ImageView imageView;

    @Override
    protected void bind(FunCategoryModel model) {
        Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(viewFinder.getContext(), R.drawable.sticker_loading);
        imageView = viewFinder.newImageView();
        //noinspection unchecked
        Glide.with(viewFinder.getContext()).load((String) model.getResData())
                .placeholder(drawable).error(drawable).into(imageView);
    }

    @Override
    protected void onUnbind() {
        // Clearing cancels any pending load and releases the image the view holds when the tab is
        // unbound.
        Glide.clear(imageView);
    }
}
