/*
 * Shows an album's cover image and a marker for albums with several photos. The cover is loaded
 * with Glide, and the placeholder colour is shown while loading and on failure.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.board.album;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.background.BgAlbumFiles;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.model.app.BgAlbum;

public class AlbumImageBinder extends ItemBinder {

    @Override
    protected void onBind(Object value) {
        BgAlbum item = (BgAlbum)value;
        ImageView imageView = viewFinder.find(R.id.image_view).asImageView();
        View tagView = viewFinder.find(R.id.iv_album_tag).getView();
        // Albums bundled with the app take their cover from an asset URI; all others load it from
        // the cover's URL.
        if (item.inner) {
            Glide.with(viewFinder.getContext())
                    .load(BgAlbumFiles.getAssetUri(item)).placeholder(R.color.image_place_holder)
                    .error(R.color.image_place_holder).into(imageView);
        } else {
            Glide.with(viewFinder.getContext())
                    .load(item.cover.url).placeholder(R.color.image_place_holder)
                    .error(R.color.image_place_holder).into(imageView);
        }
        // INVISIBLE rather than GONE keeps the marker's space in the layout for single-photo
        // albums.
        tagView.setVisibility(item.hasMultiPhoto() ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
    }

    @Override
    protected void onUnbind() {

    }
}
