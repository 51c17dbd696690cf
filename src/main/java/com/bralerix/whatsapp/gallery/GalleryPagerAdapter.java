package com.bralerix.whatsapp.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bralerix.inputmethod.keyboard.ui.model.GalleryModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One page per gallery item: its picture (a video's first frame) fitted to the page. A tap on a
 * page goes to the click listener.
 */
public class GalleryPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<GalleryModel> images = new ArrayList<>();
    private View.OnClickListener clickListener;

    public GalleryPagerAdapter(Context context) {
        this.context = context;
    }

    public void setImages(List<GalleryModel> images) {
        // The items are copied, so later changes to the caller's list don't reach the pager; null
        // leaves it empty.
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt on notifyDataSetChanged, so a new list never shows old pictures.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The listener is read when a page is built; a listener set later reaches only pages built
        // afterwards.
        page.setOnClickListener(clickListener);
        GalleryModel image = images.get(position);
        // An item without a file path shows an empty page that still takes taps.
        if (image.filePath != null) {
            Glide.with(context).load(new File(image.filePath)).fitCenter().into(page);
        }
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem returned.
        container.removeView((View) object);
    }
}
