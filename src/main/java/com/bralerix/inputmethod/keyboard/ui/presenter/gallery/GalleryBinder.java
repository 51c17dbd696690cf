package com.bralerix.inputmethod.keyboard.ui.presenter.gallery;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.ViewBinder;
import com.bralerix.inputmethod.keyboard.ui.helper.GalleryShare;
import com.bralerix.inputmethod.keyboard.ui.model.GalleryModel;
import com.bralerix.inputmethod.keyboard.ui.view.emoji.content.KikaRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the gallery page: reads the phone's pictures into GalleryModels off the main thread, newest
 * first, and shows their thumbnails (GalleryPopup items) in a grid on the page's pager. The picture
 * page reads the same list.
 */
public class GalleryBinder extends ItemBinder {
    private static List<GalleryModel> images = new ArrayList<>();

    public static List<GalleryModel> getImages() {
        return images;
    }

    @Override
    protected void onBind(Object value) {
        final Context context = viewFinder.getContext();
        final KikaRecyclerView grid = new KikaRecyclerView(context, null);
        grid.setLayoutManager(new GridLayoutManager(context, 4));
        final KikaRecyclerView.KikaAdapter<GalleryModel> adapter = new KikaRecyclerView.KikaAdapter<GalleryModel>() {
            @Override
            protected ViewBinder createBinder(ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(context).inflate(R.layout.item_gallery_image, parent, false);
                return new ViewBinder(item).bind(new GalleryPopup());
            }
        };
        grid.setAdapter(adapter);
        viewFinder.find(R.id.gallery_viewpager).asViewPager().setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        final int size = GalleryShare.getImageSize(context);
        new AsyncTask<Void, Void, List<GalleryModel>>() {
            @Override
            protected List<GalleryModel> doInBackground(Void... params) {
                return loadImages(context, size);
            }

            @Override
            protected void onPostExecute(List<GalleryModel> result) {
                images = result;
                adapter.setItems(result);
            }
        }.execute();
    }

    @Override
    protected void onUnbind() {
    }

    static List<GalleryModel> loadImages(Context context, int size) {
        List<GalleryModel> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                GalleryModel model = new GalleryModel();
                model.name = cursor.getString(0);
                model.filePath = cursor.getString(1);
                model.type = GalleryModel.Type.IMAGE;
                model.index = list.size();
                model.thumbnail = decodeThumbnail(model.filePath, size);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The picture scaled down by a power of two to about size pixels across. */
    private static Bitmap decodeThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (size > 0 && options.outWidth / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
