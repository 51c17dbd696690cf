/*
 * Loads an online sticker into a ratio image view with Glide and reports its progress on the
 * default EventBus. Each bind posts a FUN_GIF_LOAD_UPDATE event with value 1, keyed by the item's
 * category position and sticker id, then 2 when the image is ready or 3 when loading fails. A
 * theme-tinted default sticker image serves as both placeholder and error image, and unbinding
 * clears the Glide request.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.fun.item;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.load.LoadTracker.LoadEvent;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;
import com.bralerix.model.keyboard.OnlineStickerObject;
import com.bralerix.background.ThemeManager;
import com.bralerix.util.BitmapUtils;
import com.bralerix.widget.RatioImageView;

import org.greenrobot.eventbus.EventBus;

public class StickerItemBinder extends FunItemBinder {

    private RatioImageView imageView;
    private Drawable placeholder;

    @Override
    protected void bindItem(FunItemModel item) {
        imageView = (RatioImageView) viewFinder.find(R.id.image_view).getView();
        // With no image view in the layout, the item is skipped entirely, so no load events are
        // posted for it.
        if (imageView == null) {
            return;
        }
        imageView.setRatio(1.2f);
        int color = ThemeManager.getInstance().getIntOrZero("emojiBaseContainerColor");

        // The tinted placeholder is built on the first bind, using the theme colour read at that
        // moment, and is reused for every later bind of this binder.
        if (placeholder == null) {
            placeholder =
                    BitmapUtils.getTintedDrawable(
                            viewFinder.getContext(),
                            R.drawable.keyboard_sticker_default,
                            color);
        }

        // The data item must be an OnlineStickerObject, both here and in the callbacks, and its
        // string is the image URL passed to Glide.
        EventBus.getDefault().post(
                new UiEvent(UiEvent.UiEventType.FUN_GIF_LOAD_UPDATE,
                        new LoadEvent(item.categoryModel.getPosition(), ((OnlineStickerObject)item.dataItem).id, 1)));
        Glide.with(viewFinder.getContext())
                .load(item.dataItem.getString())
                .placeholder(placeholder)
                .error(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        EventBus.getDefault().post(
                                new UiEvent(UiEvent.UiEventType.FUN_GIF_LOAD_UPDATE,
                                        new LoadEvent(item.categoryModel.getPosition(), ((OnlineStickerObject)item.dataItem).id, 2)));
                        // Returning false lets Glide put the image into the view itself.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        EventBus.getDefault().post(
                                new UiEvent(UiEvent.UiEventType.FUN_GIF_LOAD_UPDATE,
                                        new LoadEvent(item.categoryModel.getPosition(), ((OnlineStickerObject)item.dataItem).id, 3)));
                        return false;
                    }
                }).into(imageView);
    }

    @Override
    protected void onUnbind() {
        Glide.clear(imageView);
    }
}
