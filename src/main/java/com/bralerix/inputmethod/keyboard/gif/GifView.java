/*
 * Shows online GIF categories as indicator tabs over a pager of GIF grids, and shares whatever the
 * user taps. loadData fetches the tag list, puts a local "recent" tag in front of it and feeds the
 * same list to the indicator and pager adapters, then picks the starting tab. GifTagAdapter builds
 * each pager page as a GifListView, which reports taps back through the click callbacks here.
 * onShown sets the column count that page construction divides by, so pages must not be built
 * before it runs. A tap on a server GIF is reported to the API and converted to a LocalGif before
 * it goes to GifShareHelper, the same helper used for local GIFs and stickers.
 */
package com.bralerix.inputmethod.keyboard.gif;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.android.inputmethod.latin.LatinIME;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.OnlineView;
import com.bralerix.inputmethod.keyboard.ime.KeyboardStatus;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.board.FunEmojiBoard;
import com.bralerix.inputmethod.keyboard.views.ErrorView;
import com.bralerix.inputmethod.keyboard.views.GifListView;
import com.bralerix.model.app.ResultData;
import com.bralerix.model.keyboard.LocalGif;
import com.bralerix.model.keyboard.OnlineStickerObject;
import com.bralerix.model.keyboard.gif.Gif;
import com.bralerix.model.keyboard.gif.GifTag;
import com.bralerix.request.RequestManager;
import com.bralerix.share.MessageShareActivity;
import com.bralerix.widget.viewpagerindicator.IndicatorAdapter;
import com.bralerix.widget.viewpagerindicator.IndicatorItem;
import com.bralerix.widget.viewpagerindicator.TagIndicatorAdapter;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class GifView extends OnlineView<GifTag> implements ErrorView.ErrorType,
        GifListView.OnGifClickListener {

    /**
     * Tag request that may still be in flight; kept so onDetachView can cancel it.
     */
    private Call<ResultData<GifTag.GifTagList>> tagCall;

    /**
     * Key of the last tab chosen in the indicator. After a reload it is used to reopen the same
     * tag if that tag is still in the list.
     */
    private String selectedTagKey;

    protected String source = "gif_cg";

    /**
     * Columns per GIF grid: 2 in portrait and 3 otherwise. It is set in onShown and used both as
     * the grid span and as the divisor of the view width.
     */
    private int spanCount;

    /**
     * Raised in onShown, and lowered in onHidden or on the next tag selection.
     */
    private boolean pendingTagSelect = false;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLocalGifClick(LocalGif gif, int position, GifListView.GifShareListener listener) {
        GifShareHelper.shareGif(getContext(), gif, listener);
    }

    @Override
    public void onStickerClick(OnlineStickerObject sticker, int position, GifListView.GifShareListener listener) {
        GifShareHelper.shareSticker(getContext(), sticker, listener);
    }

    @Override
    public void onGifClick(Gif gif, int position, String source, GifListView.GifShareListener listener) {
        // Both the GIF and MP4 renditions are dereferenced below, so a tap on an item that lacks
        // either one is ignored.
        if (gif == null || gif.gif == null || gif.mp4 == null) {
            return;
        }

        // The reported package is a fixed name when the host is MessageShareActivity; otherwise it
        // is the package of the editor the keyboard is currently typing into.
        String packageName = hostContext instanceof MessageShareActivity ? "com.facebook.orca" : LatinIME.getInstance()
                .getCurrentInputEditorInfo().packageName;
        String lang = CurrentLocaleHolder.getInstance().getLocale().toString();
        // Share report sent with the lower-cased locale string and an empty callback, so its
        // outcome never holds up or blocks the share that follows.
        RequestManager.getInstance().getApi().reportGifShare(gif.sourceId, packageName, lang.toLowerCase(), gif.index, source,
                RequestManager.getCommonParam()).enqueue(RequestManager.getEmptyCallback());

        LocalGif localGif = new LocalGif();
        localGif.gifUrl = gif.gif.url;
        localGif.mp4Url = gif.mp4.url;
        // The MP4 URL doubles as the source URL of the shared item.
        localGif.gifSourceUrl = localGif.mp4Url;
        localGif.preViewUrl = gif.preview;
        localGif.gifSize = gif.gif.fileSize;
        localGif.mp4Size = gif.mp4.fileSize;
        GifShareHelper.shareGif(getContext(), localGif, listener);
    }

    @Override
    public void onTagSelected(IndicatorItem tag, int position, boolean fromIndicator) {
        // Only GifTag items carry the key stored below; any other indicator item is ignored.
        if (!(tag instanceof GifTag)) {
            return;
        }

        GifTag gifTag = (GifTag) tag;
        if (pendingTagSelect) {
            pendingTagSelect = false;
        }

        // Pager and indicator positions line up because both adapters were filled from the same
        // list in loadData.
        viewPager.setCurrentItem(position);
        selectedTagKey = gifTag.key;
    }

    @Override
    protected IndicatorAdapter createIndicatorAdapter() {
        return new TagIndicatorAdapter();
    }

    @Override
    protected OnlineView<GifTag>.ViewPagerAdapter<GifTag> createViewPagerAdapter() {
        return new GifTagAdapter();
    }

    @Override
    protected void onViewsReady() {
        shortcutContainer = findViewById(R.id.emoji_search_shortcut_container);
        // A tap on the shortcut switches the emoji board to its emoji tab. Nothing happens if that
        // board is not available.
        shortcutContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FunEmojiBoard board = (FunEmojiBoard) KeyboardAccess.getBoardView(PageType.BOARD_EMOJI);
                if (board == null) {
                    return;
                }
                board.selectEmojiTab();
            }
        });
    }

    @Override
    protected String getKAELayout() {
        return "KEYBOARD_GIF_LAYOUT";
    }

    @Override
    protected void loadData() {
        showLoading();
        // Results arrive in the anonymous callback below, and every failure path ends in
        // retryLoad.
        tagCall = RequestManager.getInstance().getApi().getGifTags(RequestManager.getCommonParam(), "WA");
        tagCall.enqueue(new RequestManager.RequestCallback<ResultData<GifTag.GifTagList>>() {
            @Override
            public void success(Response<ResultData<GifTag.GifTagList>> call, ResultData<GifTag.GifTagList> response) {
                onTagsLoaded(call, response);
            }

            public void onTagsLoaded(Response<ResultData<GifTag.GifTagList>> response, ResultData<GifTag.GifTagList> data) {

                // The view may have been released while the request was in flight; in that case
                // nothing is touched.
                if (released) {
                    return;
                }
                // A missing body or a missing tag list shows the empty state instead of content.
                if (data == null || data.data == null || data.data.tagList == null) {
                    if (!released) {
                        showEmpty();
                    }
                    return;
                }

                showContent();
                GifTag recentTag = new GifTag();
                recentTag.name = getResources().getString(R.string.gif_recent);
                recentTag.key = "recent";
                // The local recent tag goes in at index 0, so server tags start at index 1 in both
                // adapters.
                data.data.tagList.add(0, recentTag);
                ((TagIndicatorAdapter) getIndicatorAdapter()).setTags(data.data.tagList);
                getViewPagerAdapter().setItems(data.data.tagList);
                // Uses the monotonic clock, which wall-clock changes do not affect.
                loadTime = SystemClock.elapsedRealtime();
                // An index of -1 means no tab is to be preselected, so the indicator is left as it
                // is.
                if (selectedIndex == -1) {
                    return;
                }

                // A size of 1 means the server sent no tags and only recent exists. Otherwise the
                // remembered key is searched: with [recent, a, b] and key b the loop stops at 2,
                // while with key z it runs to 3, which is out of range and falls back to 1, the
                // first server tag. With no remembered key the first server tag is chosen as well.
                if (data.data.tagList.size() == 1) {
                    selectedIndex = 0;
                } else if (!TextUtils.isEmpty(selectedTagKey)) {
                    selectedIndex = 0;
                    for (GifTag gifTag : data.data.tagList) {
                        if (gifTag != null && !TextUtils.isEmpty(gifTag.key) && gifTag.key.equals(selectedTagKey)) {
                            break;
                        }
                        selectedIndex++;
                    }
                    if (selectedIndex >= data.data.tagList.size()) {
                        selectedIndex = 1;
                    }
                } else {
                    selectedIndex = 1;
                }
                getIndicator().setCurrentItem(selectedIndex);
            }

            @Override
            public void unauthenticated(Response<ResultData<GifTag.GifTagList>> response) {
                retryLoad();
            }

            @Override
            public void clientError(Response<ResultData<GifTag.GifTagList>> c, RequestManager.Error error, String errorBodyString) {
                retryLoad();
            }

            @Override
            public void serverError(Response<ResultData<GifTag.GifTagList>> c, String errorBodyString) {
                retryLoad();
            }

            @Override
            public void networkError(IOException e) {
                retryLoad();
            }

            @Override
            public void unexpectedError(Throwable t) {
                retryLoad();
            }

        });
    }

    /**
     * Every failure path lands here. It shows the error view unless the view has been released,
     * and it does not issue a new request itself.
     */
    private void retryLoad() {
        if (!released) {
            showError();
        }
    }

    @Override
    protected void onDetachView() {
        // Stops the tag request when the view is detached; a call that is already cancelled is
        // skipped.
        if (tagCall != null && !tagCall.isCanceled()) {
            tagCall.cancel();
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        pendingTagSelect = true;

        spanCount = KeyboardStatus.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? 2 : 3;
        getIndicator().setVisibility(View.VISIBLE);
        getIndicatorAdapter().setSelectedPosition(-1);
        shortcutContainer.setVisibility(GONE);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        pendingTagSelect = false;
    }

    /**
     * Builds one GifListView page per tag, in the same order as the indicator tabs.
     */
    public class GifTagAdapter extends OnlineView<GifTag>.ViewPagerAdapter<GifTag> {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GifTag tag = items.get(position);
            GifListView gifInputView = new GifListView(hostContext,
                    tag.key, 1, source);
            gifInputView.setListener(GifView.this);
            gifInputView.setSpanCount(spanCount);
            // Each cell is square with side viewWidth / spanCount; for example, 1080 px wide in
            // portrait gives 540 px cells. spanCount must already be set by onShown because it is
            // the divisor here.
            gifInputView.setSide(viewWidth / spanCount);
            gifInputView.setTag(position);
            gifInputView.setColor(tabLabelColor);
            // Only the page at the selected index starts loading right away; the other pages are
            // built idle.
            if (position == selectedIndex) {
                gifInputView.startLoad();
            }
            container.addView(gifInputView);
            return gifInputView;
        }
    }

}
