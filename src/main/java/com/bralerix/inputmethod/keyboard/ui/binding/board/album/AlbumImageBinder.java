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
        // Inner albums load from a bundled asset uri, others from the cover url; both show the
        // placeholder color while loading and on error.
        if (item.inner) {
            Glide.b(viewFinder.getContext())
                    .a(BgAlbumFiles.getAssetUri(item)).a(R.color.image_place_holder)
                    .b(R.color.image_place_holder).a(imageView);
        } else {
            Glide.b(viewFinder.getContext())
                    .a(item.cover.url).a(R.color.image_place_holder)
                    .b(R.color.image_place_holder).a(imageView);
        }
        // INVISIBLE rather than GONE keeps the tag's space so the image layout does not shift.
        tagView.setVisibility(item.hasMultiPhoto() ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
    }

    @Override
    protected void onUnbind() {

    }
}
