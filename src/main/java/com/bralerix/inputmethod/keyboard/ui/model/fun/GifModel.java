/*
 * Supplies GIF content to the fun panel. fetchCategories asks the server for tags and puts a local
 * "recent" category in front of them. fetchItems sends "recent" to fetchRecentData, which reads
 * stored GIFs; for any other category it requests one page of GIFs for the category key and
 * locale. Each GIF is wrapped in a FunItemModel that shares mOnGifClickListener. Clicking a server
 * GIF reports a share and passes a LocalGif built from its URLs to GifShareHelper, while a recent
 * GIF is shared as it is. mCall and mDataCall hold the requests in flight for the cancel methods,
 * and outcomes are reported through the LoadReporter returned by getEventSender.
 */
package com.bralerix.inputmethod.keyboard.ui.model.fun;

import android.os.SystemClock;
import android.view.View;

import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.gif.GifShareCallback;
import com.bralerix.inputmethod.keyboard.gif.GifShareHelper;
import com.bralerix.inputmethod.keyboard.ui.load.LoadCallback;
import com.bralerix.inputmethod.keyboard.ui.load.LoadReporter;
import com.bralerix.model.app.ResultData;
import com.bralerix.model.keyboard.LocalGif;
import com.bralerix.model.keyboard.gif.Gif;
import com.bralerix.model.keyboard.gif.GifTag;
import com.bralerix.request.RequestManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GifModel extends FunContentModel {
    private final String mFrom = "gif_cg";
    private final LoadReporter mGifEventSender;

    GifModel() {
        super();
        mGifEventSender = new LoadReporter();
    }

    /**
     * Turns one category's GIF list response into item models. The start time is taken when the
     * callback is built, so each report measures from the request to its outcome.
     */
    class Callback extends RequestManager.RequestCallback<ResultData<Gif.GifList>> {
        private long mStartTime;
        private FunCategoryModel mFunCategoryModel;
        private OnItemFetchedListener mListener;

        public Callback(FunCategoryModel mFunCategoryModel,
                        OnItemFetchedListener listener) {
            this.mFunCategoryModel = mFunCategoryModel;
            this.mStartTime = System.currentTimeMillis();
            this.mListener = listener;
        }

        @Override
        public void success(Response<ResultData<Gif.GifList>> response,
                            ResultData<Gif.GifList> data) {
            // A null body, a null list and an empty list all count as fetch errors.
            if (data != null && data.data != null && data.data.resources != null && data.data.resources.size() > 0) {
                List<FunItemModel> models = new ArrayList<>();
                for (Gif gif : data.data.resources) {
                    // The third argument is 5 here, while fetchRecentData passes 6.
                    FunItemModel model = new FunItemModel(mFunCategoryModel, gif, 5);
                    model.setOnItemClickListener(mOnGifClickListener);
                    models.add(model);
                }
                mListener.onFetchFinish(models);
                mGifEventSender.reportName(mFunCategoryModel.getKey());
            } else {
                mListener.onFetchError();
            }
            // Reported with code 0 on both branches, so an empty result is still reported with
            // code 0.
            mGifEventSender.reportDetail(0, mFunCategoryModel.getKey(), mStartTime, null);
        }

        /**
         * Every failure path first calls onFetchError and then reports a code. The code is -2
         * here, -1 for network errors, the RequestManager error code for client errors, and the
         * HTTP status for server and unauthenticated responses.
         */
        @Override
        public void unexpectedError(Throwable error) {
            mListener.onFetchError();
            mGifEventSender.reportDetail(-2, mFunCategoryModel.getKey(), mStartTime, error.getMessage());
        }

        @Override
        public void networkError(IOException e) {
            mListener.onFetchError();
            mGifEventSender.reportDetail(-1, mFunCategoryModel.getKey(), mStartTime, e.getMessage());
        }

        @Override
        public void clientError(Response<ResultData<Gif.GifList>> response, RequestManager.Error error, String message) {
            mListener.onFetchError();
            mGifEventSender.reportDetail(error.code, mFunCategoryModel.getKey(), mStartTime, message);
        }

        @Override
        public void serverError(Response<ResultData<Gif.GifList>> response, String message) {
            mListener.onFetchError();
            mGifEventSender.reportDetail(response.code(), mFunCategoryModel.getKey(), mStartTime, message);
        }

        @Override
        public void unauthenticated(Response<ResultData<Gif.GifList>> response) {
            mListener.onFetchError();
            mGifEventSender.reportDetail(response.code(), mFunCategoryModel.getKey(), mStartTime, "unauthenticated");
        }
    }

    /**
     * mCall holds the tag request and mDataCall holds the item request. Only cancelFetchItems
     * clears its reference afterwards.
     */
    private Call<ResultData<GifTag.GifTagList>> mCall;
    private Call<ResultData<Gif.GifList>> mDataCall;

    /**
     * Dispatches on the runtime type of dataItem. Items that are neither Gif nor LocalGif are
     * ignored.
     */
    private FunItemModel.OnItemClickListener mOnGifClickListener = new FunItemModel.OnItemClickListener() {
        private void onGifItemClick(int position, FunItemModel model) {
            Gif dataItem = (Gif) model.dataItem;
            // A GIF needs both its gif and mp4 renditions. Without them the click does nothing and
            // no share is reported.
            if (dataItem == null || dataItem.gif == null || dataItem.mp4 == null) {
                return;
            }
            String locale = CurrentLocaleHolder.getInstance().getLocale().toString();
            // The share report is enqueued with RequestManager's shared callback before sharing
            // starts, and its result is not awaited.
            RequestManager
                    .getInstance()
                    .getApi()
                    .reportShare(dataItem.sourceId,
                            "com.facebook.orca",
                            locale.toLowerCase(),
                            dataItem.index,
                            model.categoryModel.getKey(),
                            RequestManager.getUserId())
                    .enqueue(RequestManager.getCallback());
            LocalGif gif = new LocalGif();
            gif.gifUrl = dataItem.gif.url;
            gif.mp4Url = dataItem.mp4.url;
            // The source URL is set to the mp4 URL, not the gif URL.
            gif.gifSourceUrl = gif.mp4Url;
            gif.preViewUrl = dataItem.preview;
            gif.gifSize = dataItem.gif.fileSize;
            gif.mp4Size = dataItem.mp4.fileSize;
            GifShareHelper.shareGif(IMEApplication.getInstance(), gif, mShareCallback);
        }

        private void onLocalGifItemClick(int position, FunItemModel model) {
            LocalGif dataItem = (LocalGif) model.dataItem;
            if (dataItem == null) {
                return;
            }
            GifShareHelper.shareGif(IMEApplication.getInstance(), dataItem, mShareCallback);
        }

        @Override
        public void onItemClick(View view, int position, FunItemModel model) {
            if (model.dataItem instanceof Gif) {
                onGifItemClick(position, model);
            } else if (model.dataItem instanceof LocalGif) {
                onLocalGifItemClick(position, model);
            }
        }

        @Override
        public boolean onItemLongClick(View view, int position, FunItemModel model) {
            // Returns false, so the long press is not consumed.
            return false;
        }
    };

    /**
     * All three share events are received and nothing is done with them.
     */
    GifShareCallback mShareCallback = new GifShareCallback() {
        @Override
        public void onPreShare() {
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * The recent category takes index 0 and the key "recent", which isRecentModel matches. Its
     * label is the string resource in upper case.
     */
    private FunCategoryModel createRecentTag() {
        String name = IMEApplication.getInstance().getResources().getString(R.string.gif_recent).toUpperCase();
        return new FunCategoryModel(FunCategoryModel.PresentType.TEXT, 0, "recent", name, getColumnCount());
    }

    /**
     * Reads the column count from resources every time it is called.
     */
    private int getColumnCount() {
        return IMEApplication.getInstance().getResources().getInteger(R.integer.fun_gif_column_count);
    }

    private boolean isRecentModel(FunCategoryModel model) {
        return "recent".equals(model.getKey());
    }

    @Override
    public void cancelFetchCategories() {
        // Cancels only a call that has not already been cancelled, and mCall is kept afterwards.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
    }

    @Override
    public void cancelFetchItems() {
        if (mDataCall != null && !mDataCall.isCanceled()) {
            mDataCall.cancel();
        }
        // Clearing the reference makes a second cancel do nothing.
        mDataCall = null;
    }

    @Override
    public void fetchCategories(final OnFetchCategoriesFinishListener listener) {
        // With a null listener no request is made and mCall is left as it was.
        if (listener == null) {
            return;
        }
        int userId = RequestManager.getUserId();
        mCall = RequestManager.getInstance().getApi().getGifTags(userId, "WA");
        mCall.enqueue(new RequestManager.RequestCallback<ResultData<GifTag.GifTagList>>() {
            @Override
            public void success(Response<ResultData<GifTag.GifTagList>> response,
                                ResultData<GifTag.GifTagList> data) {
                // A null tag list is an error. An empty list still succeeds, leaving only the
                // recent category.
                if (null == data || data.data == null || data.data.tagList == null) {
                    listener.onFetchCategoryError();
                } else {
                    List<FunCategoryModel> categoryModels = new ArrayList<>();
                    categoryModels.add(createRecentTag());
                    // Server tags are numbered from 1 because recent holds 0. Each key is used
                    // both as the id and, in upper case, as the label. For example, "love" and
                    // "cat" give recent(0), LOVE(1) and CAT(2).
                    int index = 1;
                    for (GifTag item : data.data.tagList) {
                        FunCategoryModel model = new FunCategoryModel(FunCategoryModel.PresentType.TEXT,
                                index, item.key, item.key.toUpperCase(), getColumnCount());
                        categoryModels.add(model);
                        index++;
                    }
                    listener.onFetchCategoryFinish(categoryModels);
                    // The category time is reported with elapsedRealtime, and only on success.
                    mGifEventSender.reportCategoryTime(SystemClock.elapsedRealtime());
                }
            }

            // A failed tag request only notifies the listener; unlike a failed item request,
            // nothing is reported to mGifEventSender.
            @Override
            public void unexpectedError(Throwable error) {
                if (listener != null) {
                    listener.onFetchCategoryError();
                }
            }

            @Override
            public void networkError(IOException e) {
                if (listener != null) {
                    listener.onFetchCategoryError();
                }
            }

            @Override
            public void clientError(Response<ResultData<GifTag.GifTagList>> response,
                                    RequestManager.Error error, String message) {
                if (listener != null) {
                    listener.onFetchCategoryError();
                }
            }

            @Override
            public void serverError(Response<ResultData<GifTag.GifTagList>> response,
                                    String message) {
                if (listener != null) {
                    listener.onFetchCategoryError();
                }
            }

            @Override
            public void unauthenticated(Response<ResultData<GifTag.GifTagList>> response) {
                if (listener != null) {
                    listener.onFetchCategoryError();
                }
            }
        });
    }

    @Override
    public void fetchItems(FunCategoryModel model, OnItemFetchedListener listener) {
        // A null model or listener returns without notifying anyone.
        if (model == null || listener == null) {
            return;
        }
        // Recent items are built synchronously from local data, without a network request, and
        // mDataCall is left untouched.
        if (isRecentModel(model)) {
            fetchRecentData(model, listener);
            return;
        }
        String locale = CurrentLocaleHolder.getInstance().getLocale().toString();
        // Replaces mDataCall, so a later cancelFetchItems affects only this latest request.
        mDataCall = RequestManager.getInstance().getApi().getGifList(model.getKey(), locale.toLowerCase(), 1, "base", RequestManager.getUserId());
        mDataCall.enqueue(new Callback(model, listener));
    }

    @Override
    public void fetchRecentData(FunCategoryModel funCategoryModel, OnItemFetchedListener listener) {
        if (funCategoryModel == null || listener == null) {
            return;
        }
        List<FunItemModel> result = new ArrayList<>();
        // A null list from GifShareHelper is treated the same as an empty one.
        List<LocalGif> data = GifShareHelper.getRecentGifs();
        if (data != null) {
            for (LocalGif gif: data) {
                FunItemModel itemModel = new FunItemModel(funCategoryModel, gif, 6);
                itemModel.setOnItemClickListener(mOnGifClickListener);
                result.add(itemModel);
            }
        }
        // An empty recent list calls onResultEmpty, whereas an empty server list calls
        // onFetchError.
        if (result.size() == 0) {
            listener.onResultEmpty();
        } else {
            listener.onFetchFinish(result);
        }
    }

    @Override
    public LoadCallback getEventSender() {
        // Returns the same reporter that the item callbacks and fetchCategories report to.
        return mGifEventSender;
    }
}
