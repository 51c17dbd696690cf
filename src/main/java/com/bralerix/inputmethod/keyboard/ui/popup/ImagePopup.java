/*
 * Image viewer popup built on BasePopup, with a pager over the gallery images from GalleryBinder
 * that opens at the "image_index" extra. Taps on an image toggle BasePopup's control bars, and the
 * send button shares the file at imageIndex.
 */
package com.bralerix.inputmethod.keyboard.ui.popup;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.model.GalleryModel;
import com.bralerix.inputmethod.keyboard.ui.presenter.gallery.GalleryBinder;
import com.bralerix.whatsapp.gallery.GalleryPagerAdapter;
import com.bralerix.whatsapp.gallery.GalleryViewPager;

import java.util.List;

public class ImagePopup extends BasePopup {

    private List<GalleryModel> images;

    private int imageIndex = 0;
    private GalleryViewPager pager;

    @Override
    public View onCreateView(ViewGroup parent) {
        // The base class inflates popup_layout_image, wires the buttons and sets popupView, which
        // the next lines read.
        super.onCreateView(parent);
        pager = (GalleryViewPager) popupView.findViewById(R.id.gallery_viewpager);
        GalleryPagerAdapter adapter = new GalleryPagerAdapter(parent.getContext());
        images = GalleryBinder.getImages();
        adapter.setImages(images);
        // Taps on the pager's images reach rootClickListener and toggle the control bars.
        adapter.setClickListener(rootClickListener);
        pager.setAdapter(adapter);
        return popupView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_layout_image;
    }

    @Override
    public void onIntent(Intent intent) {
        // Both onIntent and onNewIntent default to the first image when the extra is absent.
        imageIndex = intent.getIntExtra("image_index", 0);
    }

    @Override
    public void onNewIntent(Intent intent) {
        imageIndex = intent.getIntExtra("image_index", 0);
    }

    @Override
    protected PageType getPopupType() {
        return PageType.POPUP_IMAGE;
    }

    @Override
    protected String getFilePath() {
        // Uses the index from the latest intent; imageIndex must be within the images list.
        return images.get(imageIndex).filePath;
    }

    @Override
    public void onResume() {
        // The page is set before super.onResume schedules the auto-hide of the bars.
        pager.setCurrentItem(imageIndex);
        super.onResume();
    }
}
