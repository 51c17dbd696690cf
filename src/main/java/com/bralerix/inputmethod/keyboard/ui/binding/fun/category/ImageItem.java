/*
 * Shows a category tab as a plain image: bind treats the model's resource data as a drawable id
 * and adds a new ImageView to the item's view.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.fun.category;

import android.widget.ImageView;

import com.bralerix.inputmethod.keyboard.ui.model.fun.FunCategoryModel;

public class ImageItem extends CategoryItem {
    @Override
    protected void bind(FunCategoryModel model) {
        ImageView imageView = new ImageView(viewFinder.getContext());
        imageView.setImageResource((int) model.getResData());
        viewFinder.addChild(imageView);
    }

    @Override
    protected void onUnbind() {

    }
}
