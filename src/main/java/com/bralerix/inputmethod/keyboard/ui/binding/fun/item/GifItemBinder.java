/*
 * Loads one remote GIF into the media item's image view with Glide. It shows the spinner and, when
 * present, the source label, then picks the best available URL. It reports progress on the default
 * EventBus as FUN_GIF_LOAD_UPDATE events keyed by category position and GIF id: value 1 when the
 * request starts, then 2 on success or 3 on failure, and it hides the spinner in either callback.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.fun.item;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.load.LoadTracker.LoadEvent;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.model.keyboard.gif.Gif;

import org.greenrobot.eventbus.EventBus;

public class GifItemBinder extends MediaItemBinder {

    @Override
    protected void bindMedia(Object item) {
        // This relies on MediaItemBinder having stored the model and found the views before it
        // runs; a data item that is not a Gif fails this cast.
        bindGif((Gif) item);
    }

    protected void bindGif(Gif item) {
        progressBar.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(item.source)) {
            sourceBackground.setVisibility(View.VISIBLE);
            sourceView.setText(item.source);
        }

        String url = null;
        int size = 0;
        // URL order is tinyGif, then gif, then preview. For example, a tinyGif with an empty url
        // and a gif with a url uses the gif's url and size, and preview is used only when both are
        // empty or absent.
        if (item.tinyGif != null) {
            url = item.tinyGif.url;
            size = item.tinyGif.fileSize;
        }
        if (TextUtils.isEmpty(url) && item.gif != null) {
            url = item.gif.url;
            size = item.gif.fileSize;
        }
        if (TextUtils.isEmpty(url)) {
            url = item.preview;
        }

        final int finalSize = size;
        EventBus.getDefault().post(
                new UiEvent(UiEvent.UiEventType.FUN_GIF_LOAD_UPDATE,
                        new LoadEvent(getCategoryPosition(), item.id, 1)));
        Glide.with(imageView.getContext())
                .load(url)
                .asGif()
                .placeholder(R.color.transparent)
                .error(R.color.image_place_holder)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .listener(new RequestListener<String, GifDrawable>() {
                    @Override
                    public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        EventBus.getDefault().post(
                                new UiEvent(UiEvent.UiEventType.FUN_GIF_LOAD_UPDATE,
                                        new LoadEvent(getCategoryPosition(), item.id, 2)));
                        progressBar.setVisibility(View.GONE);
                        // Returning false in either callback lets Glide place the GIF or the error
                        // colour into the view itself.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                        EventBus.getDefault().post(
                                new UiEvent(UiEvent.UiEventType.FUN_GIF_LOAD_UPDATE,
                                        new LoadEvent(getCategoryPosition(), item.id, 3)));
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(imageView);
    }
}
