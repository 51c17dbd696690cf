/*
 * Loads a locally stored GIF item into the media item's image view with Glide, showing the
 * placeholder colour while loading and on error. Unlike the remote binder, it posts no load events
 * and leaves the spinner and source label unchanged.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.fun.item;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.model.keyboard.LocalGif;

public class LocalGifItemBinder extends MediaItemBinder {

    @Override
    protected void bindMedia(Object item) {
        bindLocalGif((LocalGif) item);
    }

    protected void bindLocalGif(LocalGif item) {

        String url = null;
        int size = 0;
        // URL order is gifUrl, then mp4Url, then preViewUrl; an empty but non-null gifUrl still
        // falls through to mp4Url, because the next check tests for emptiness.
        if (item.gifUrl != null) {
            url = item.gifUrl;
            size = item.gifSize;
        }
        if (TextUtils.isEmpty(url) && item.mp4Url != null) {
            url = item.mp4Url;
            size = item.mp4Size;
        }
        if (TextUtils.isEmpty(url)) {
            url = item.preViewUrl;
        }

        final int finalSize = size;

        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(R.color.image_place_holder)
                .error(R.color.image_place_holder)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        // Both callbacks return false, so Glide handles the loaded and error
                        // drawables itself.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);
    }
}
