package com.bralerix.inputmethod.keyboard.views;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.bumptech.glide.Glide;
import com.bralerix.inputmethod.keyboard.SearchBaseView;
import com.bralerix.inputmethod.keyboard.gif.GifShareCallback;
import com.bralerix.inputmethod.keyboard.gif.GifShareHelper;
import com.bralerix.model.app.ResultData;
import com.bralerix.model.keyboard.GifSticker;
import com.bralerix.model.keyboard.LocalGif;
import com.bralerix.model.keyboard.OnlineStickerObject;
import com.bralerix.model.keyboard.gif.Gif;
import com.bralerix.request.RequestManager;
import com.bralerix.widget.RatioImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One page of GifView: a grid of one tag's GIFs from the server (for the "recent" tag, the GIFs
 * sent before), or of its stickers when the source is "sticker". A tap hands the item to the
 * listener, which shares it; the page's wheel turns while it does.
 */
public class GifListView extends SearchBaseView {

    public interface OnGifClickListener {
        void onGifClick(Gif gif, int position, String source, GifShareListener listener);

        void onLocalGifClick(LocalGif gif, int position, GifShareListener listener);

        void onStickerClick(OnlineStickerObject sticker, int position, GifShareListener listener);
    }

    public interface GifShareListener extends GifShareCallback {
    }

    /**
     * True only when the source is exactly "sticker". It picks both the sticker request and the
     * list of recent stickers.
     */
    private final boolean stickers;

    private final String tagKey;
    private final int page;
    private final String source;
    private OnGifClickListener listener;
    private int side;
    /**
     * The request in flight, kept so that a reload or release() can cancel it.
     */
    private Call<? extends ResultData<?>> call;

    /**
     * Shared by every cell. The wheel shows while an item is being shared and hides on failure or
     * finish.
     */
    private final GifShareListener shareListener = new GifShareListener() {
        @Override
        public void onPreShare() {
            showLoading();
        }

        @Override
        public void onFailed() {
            hideLoading();
        }

        @Override
        public void onFinish() {
            hideLoading();
        }
    };

    public GifListView(Context context, String tagKey, int page, String source) {
        super(context);
        this.tagKey = tagKey;
        this.page = page;
        this.source = source;
        this.stickers = "sticker".equals(source);
    }

    public void setListener(OnGifClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the layout manager from createLayoutManager, which starts with 2 columns.
     */
    public void setSpanCount(int spanCount) {
        getRecyclerView().setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    /** The side of a square cell, in pixels. */
    public void setSide(int side) {
        this.side = side;
    }

    public void startLoad() {
        showContent();
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(Context context) {
        return new GifAdapter();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 2);
    }

    @Override
    protected String getKAELayout() {
        return "KEYBOARD_GIF_LIST";
    }

    /** GIFs load only while the list stands still. */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Glide.with(getContext()) pauses and resumes the requests tied to this context, not only
        // this page's cells.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Glide.with(getContext()).resumeRequests();
        } else {
            Glide.with(getContext()).pauseRequests();
        }
    }

    @Override
    protected void loadData() {
        // The recent tag is served from what GifShareHelper keeps, with no request and no paging.
        if ("recent".equals(tagKey)) {
            hideLoading();
            showItems(stickers ? GifShareHelper.getRecentStickers() : GifShareHelper.getRecentGifs());
            return;
        }
        // Cancels the earlier request, since showItems appends and a second answer would add a
        // second batch.
        if (call != null) {
            call.cancel();
        }
        if (stickers) {
            // Stickers are fetched by tag and user only; page and language are not sent.
            Call<ResultData<GifSticker>> stickerCall = RequestManager.getInstance().getApi().getStickerList(tagKey, RequestManager.getUserId());
            call = stickerCall;
            stickerCall.enqueue(new RequestManager.RequestCallback<ResultData<GifSticker>>() {
                @Override
                public void success(Response<ResultData<GifSticker>> response, ResultData<GifSticker> data) {
                    hideLoading();
                    // A missing body or data reaches showItems as null and shows the empty state.
                    showItems(data == null || data.data == null ? null : data.data.stickerList);
                }

                @Override
                public void onError() {
                    showError();
                }

                @Override
                public void networkError(IOException e) {
                    showError();
                }
            });
            return;
        }
        // The locale's text, lowercased; for example, en_US gives "en_us".
        String lang = CurrentLocaleHolder.getInstance().getLocale().toString().toLowerCase();
        Call<ResultData<Gif.GifList>> gifCall = RequestManager.getInstance().getApi().getGifList(tagKey, lang, page, "base", RequestManager.getUserId());
        call = gifCall;
        gifCall.enqueue(new RequestManager.RequestCallback<ResultData<Gif.GifList>>() {
            @Override
            public void success(Response<ResultData<Gif.GifList>> response, ResultData<Gif.GifList> data) {
                hideLoading();
                showItems(data == null || data.data == null ? null : data.data.resources);
            }

            @Override
            public void onError() {
                showError();
            }

            @Override
            public void networkError(IOException e) {
                showError();
            }

            @Override
            public void unexpectedError(Throwable t) {
                showError();
            }
        });
    }

    /**
     * Appends and never replaces, so the adapter's refresh() must clear items before a reload.
     * Null or empty input shows the empty state and leaves lastUpdateTime unchanged.
     */
    private void showItems(List<?> items) {
        if (items == null || items.isEmpty()) {
            errorView.showEmptyState();
            return;
        }
        ((GifAdapter) getAdapter()).items.addAll(items);
        getAdapter().notifyDataSetChanged();
        // Uses elapsedRealtime, which keeps counting through sleep and ignores wall-clock changes.
        lastUpdateTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void release() {
        // Cancels before the base release so that no late success adds items to a released page.
        if (call != null) {
            call.cancel();
        }
        super.release();
    }

    /**
     * Holds Gif, OnlineStickerObject and LocalGif items mixed. Any other type is cast to LocalGif.
     */
    private class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Refreshable, View.OnClickListener {
        final List<Object> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RatioImageView cell = new RatioImageView(parent.getContext());
            cell.setRatio(1);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Cells are square (ratio 1). A side of 0 or less, the default, leaves the width to
            // the grid column.
            cell.setLayoutParams(new ViewGroup.LayoutParams(side > 0 ? side : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The adapter is the one click listener for every cell; the item is found by its
            // position.
            cell.setOnClickListener(this);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object item = items.get(position);
            String url;
            if (item instanceof Gif) {
                Gif gif = (Gif) item;
                // Prefers tinyGif, then gif. It falls back to preview when that url is null or
                // empty.
                url = gif.tinyGif != null ? gif.tinyGif.url : gif.gif != null ? gif.gif.url : null;
                url = TextUtils.isEmpty(url) ? gif.preview : url;
            } else if (item instanceof OnlineStickerObject) {
                url = ((OnlineStickerObject) item).getString();
            } else {
                LocalGif gif = (LocalGif) item;
                // Falls back to preViewUrl only when gifUrl is null; an empty gifUrl is kept.
                url = gif.gifUrl != null ? gif.gifUrl : gif.preViewUrl;
            }
            Glide.with(holder.itemView.getContext()).load(url).centerCrop().into((ImageView) holder.itemView);
        }

        @Override
        public void onClick(View v) {
            // A cell being removed or not yet laid out gives NO_POSITION (-1), which the range
            // check drops.
            int position = getRecyclerView().getChildAdapterPosition(v);
            if (listener == null || position < 0 || position >= items.size()) {
                return;
            }
            Object item = items.get(position);
            if (item instanceof Gif) {
                listener.onGifClick((Gif) item, position, source, shareListener);
            } else if (item instanceof OnlineStickerObject) {
                listener.onStickerClick((OnlineStickerObject) item, position, shareListener);
            } else {
                listener.onLocalGifClick((LocalGif) item, position, shareListener);
            }
        }

        @Override
        public void refresh() {
            // Empties the grid. showItems only appends, so a reload needs this first.
            items.clear();
            notifyDataSetChanged();
        }
    }
}
