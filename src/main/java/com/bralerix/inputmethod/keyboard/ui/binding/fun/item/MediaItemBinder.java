/*
 * Common setup for media items: it keeps the bound model, fixes the item layout's aspect ratio,
 * looks up the source label, spinner and image view, and then hands the data item to bindMedia.
 * Unbinding clears any Glide request on the image view, so a recycled view does not receive a late
 * image.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.fun.item;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;
import com.bralerix.widget.RatioFrameLayout;

public abstract class MediaItemBinder<T> extends FunItemBinder {

    protected View sourceBackground;
    protected AppCompatTextView sourceView;
    protected ProgressBar progressBar;
    protected AppCompatImageView imageView;

    /**
     * Kept so that getCategoryPosition works inside load callbacks that run after bindItem
     * returns.
     */
    private FunItemModel item;

    protected int getCategoryPosition() {
        return item.categoryModel.getPosition();
    }

    @Override
    protected void bindItem(FunItemModel model) {
        this.item = model;
        RatioFrameLayout layout = (RatioFrameLayout) viewFinder.getView();
        layout.setRatio(1.6363636F);
        sourceBackground = viewFinder.find(R.id.source_bg).getView();
        sourceView = (AppCompatTextView) viewFinder.find(R.id.source).getView();
        progressBar = (ProgressBar) viewFinder.find(R.id.pw_spinner).getView();
        imageView = (AppCompatImageView) viewFinder.find(R.id.image_view).getView();
        // The views are found before this call so that subclasses can use them in bindMedia.
        bindMedia((T) item.dataItem);

    }

    @Override
    protected void onUnbind() {
        Glide.clear(imageView);
    }

    protected abstract void bindMedia(T item);
}
