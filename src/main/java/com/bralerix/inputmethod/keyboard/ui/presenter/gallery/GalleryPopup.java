/*
 * Binds one gallery thumbnail and keeps its selection mark in step with a shared edit mode held in
 * GalleryShare.galleryShowing. A long click turns edit mode on, selects this item and posts
 * POPUP_GALLERY_ENTER_EDIT so every bound item shows its selection box; in edit mode a click
 * toggles selection, otherwise it opens the image popup board for the item's index. Select-all and
 * unselect-all events apply only while the gallery type is IMAGE.
 */
package com.bralerix.inputmethod.keyboard.ui.presenter.gallery;

import android.content.Intent;
import android.view.View;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.helper.GalleryShare;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.model.GalleryModel;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Gallery Image Item
 */

public class GalleryPopup extends ItemBinder {
    private GalleryModel model;

    @Override
    protected void onBind(Object data) {
        model = (GalleryModel) data;
        viewFinder.setOnClick(new ImageClickListener(model.index));
        viewFinder.setOnLongClick(longClickListener);
        // The height from GalleryShare.getImageSize is treated as dp by setHeight.
        viewFinder.find(R.id.item_image).setHeight(GalleryShare.getImageSize(viewFinder.getContext()));
        // Without a thumbnail the view keeps whatever image it already shows.
        if (model.thumbnail != null) {
            viewFinder.find(R.id.item_image).setImage(model.thumbnail);
        }
        viewFinder.find(R.id.icon_play).setVisibility(View.INVISIBLE);
        EventBus.getDefault().register(this);
        updateSelectState();
    }

    @Override
    protected void onUnbind() {
        EventBus.getDefault().unregister(this);
    }

    private void updateSelectState() {
        if (GalleryShare.galleryShowing) {
            viewFinder.find(R.id.select_container).setVisibility(View.VISIBLE);
            viewFinder.find(R.id.select_mask).setImageResource(
                    model.isSelect ? R.drawable.ic_select_on : R.drawable.ic_select_off);
        } else {
            viewFinder.find(R.id.select_container).setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        // Entering edit mode keeps each item's flag and only redraws, so the long-pressed item
        // stays selected while the others show their stored state.
        if (event.type == UiEvent.UiEventType.POPUP_GALLERY_ENTER_EDIT) {
            // only the selection state is refreshed
        } else if (event.type == UiEvent.UiEventType.POPUP_GALLERY_OUT_EDIT) {
            model.isSelect = false;
        } else if (event.type == UiEvent.UiEventType.POPUP_GALLERY_SELECT_ALL
                && GalleryShare.galleryType == GalleryModel.Type.IMAGE) {
            model.isSelect = true;
        } else if (event.type == UiEvent.UiEventType.POPUP_GALLERY_UN_SELECT_ALL
                && GalleryShare.galleryType == GalleryModel.Type.IMAGE) {
            model.isSelect = false;
        } else {
            // Any other event type, or select-all and unselect-all for a non-image gallery, leaves
            // the item untouched and skips the redraw.
            return;
        }
        updateSelectState();
    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            GalleryShare.galleryShowing = true;
            model.isSelect = true;
            updateSelectState();
            // The long-pressed item is registered too, so it receives this event as well and just
            // redraws.
            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.POPUP_GALLERY_ENTER_EDIT));
            return true;
        }
    };

    private class ImageClickListener implements View.OnClickListener {
        /**
         * Captured at bind time, so the intent carries the model index as it was when this item
         * was bound.
         */
        private int index;

        ImageClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (GalleryShare.galleryShowing) {
                model.isSelect = !model.isSelect;
                updateSelectState();
            } else {
                Intent intent = new Intent();
                intent.putExtra("image_index", index);
                KeyboardAccess.launchBoard(PageType.POPUP_IMAGE, intent);
            }
        }
    }
}
