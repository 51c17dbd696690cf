package com.bralerix.inputmethod.keyboard.ui.model.fun;

import android.view.View;

import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.gif.GifShareHelper;
import com.bralerix.model.app.ResultData;
import com.bralerix.model.keyboard.GifSticker;
import com.bralerix.model.keyboard.OnlineStickerObject;
import com.bralerix.request.RequestManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fun-content model for stickers: the GIF page's categories (the recent stickers, then the
 * server's tags), each listing the tag's stickers from the server. A tap sends the sticker as a
 * GIF is sent.
 */
public class StickerModel extends GifModel {
    private Call<ResultData<GifSticker>> mStickerCall;

    private final FunItemModel.OnItemClickListener mOnStickerClickListener = new FunItemModel.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, FunItemModel model) {
            // Shared through the application context, not the tapped view's context.
            GifShareHelper.shareSticker(IMEApplication.getInstance(), (OnlineStickerObject) model.dataItem, mShareCallback);
        }

        @Override
        public boolean onItemLongClick(View view, int position, FunItemModel model) {
            return false;
        }
    };

    /**
     * emptyIsError separates the server pages, where no stickers is an error, from the recent
     * page, where it is simply empty. A null list counts as empty.
     */
    private void finish(FunCategoryModel category, List<OnlineStickerObject> stickers, OnItemFetchedListener listener,
                        boolean emptyIsError) {
        List<FunItemModel> models = new ArrayList<>();
        for (int i = 0; stickers != null && i < stickers.size(); i++) {
            FunItemModel model = new FunItemModel(category, stickers.get(i), 2);
            model.setOnItemClickListener(mOnStickerClickListener);
            models.add(model);
        }
        if (!models.isEmpty()) {
            listener.onFetchFinish(models);
        } else if (emptyIsError) {
            listener.onFetchError();
        } else {
            listener.onResultEmpty();
        }
    }

    @Override
    public void fetchItems(final FunCategoryModel model, final OnItemFetchedListener listener) {
        // If either is null, this returns without calling the listener, so the page gets no
        // answer.
        if (model == null || listener == null) {
            return;
        }
        // The recent page is local: it is answered at once and no request is made.
        if ("recent".equals(model.getKey())) {
            fetchRecentData(model, listener);
            return;
        }
        // mStickerCall holds the call that cancelFetchItems cancels.
        mStickerCall = RequestManager.getInstance().getApi().getStickerList(model.getKey(), RequestManager.getUserId());
        mStickerCall.enqueue(new RequestManager.RequestCallback<ResultData<GifSticker>>() {
            @Override
            public void success(Response<ResultData<GifSticker>> response, ResultData<GifSticker> data) {
                // A missing body or missing data gives a null list, which finish reports as an
                // error.
                finish(model, data == null || data.data == null ? null : data.data.stickerList, listener, true);
            }

            @Override
            public void onError() {
                // Every kind of failure reaches the page as one onFetchError.
                listener.onFetchError();
            }

            @Override
            public void networkError(IOException e) {
                listener.onFetchError();
            }

            @Override
            public void unexpectedError(Throwable t) {
                listener.onFetchError();
            }
        });
    }

    @Override
    public void cancelFetchItems() {
        if (mStickerCall != null) {
            mStickerCall.cancel();
        }
        // Cleared after cancelling, so a second cancel does nothing.
        mStickerCall = null;
    }

    @Override
    public void fetchRecentData(FunCategoryModel model, OnItemFetchedListener listener) {
        if (model != null && listener != null) {
            finish(model, GifShareHelper.getRecentStickers(), listener, false);
        }
    }
}
