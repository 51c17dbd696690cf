/*
 * Shows background albums in a two-column grid, first from the albums BackgroundManager already
 * holds and then topped up from a network request. createView fills the adapter from that cache
 * and starts loadAlbums, whose callback appends only the server albums the cache does not contain.
 * The board listens on the default EventBus between init and onDestroy. It refreshes the grid when
 * a background changes and re-applies the keyboard's board background when a new one is generated.
 * onDestroy also cancels the pending album request.
 */
package com.bralerix.inputmethod.keyboard.ui.board;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.background.BackgroundManager;
import com.bralerix.inputmethod.keyboard.ui.adapter.BgAlbumAdapter;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.helper.BottomButtonHelper;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.view.emoji.content.KikaRecyclerView;
import com.bralerix.model.app.BgAlbum;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;
import com.bralerix.inputmethod.keyboard.ui.common.ViewFinder.DimensionUtil;
import com.bralerix.widget.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class BgAlbumBoard extends BaseBoard {

    /**
     * Created in createView; the load callback and the event handler both use it, so they rely on
     * createView having run first.
     */
    private BgAlbumAdapter adapter;
    /**
     * Kept so onDestroy can cancel the request if the board goes away before the server answers.
     */
    private Call<ResultData<BgAlbum.BgAlbumList>> albumCall;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            KeyboardAccess.closeBoard(PageType.BOARD_BG_ALBUM);
        }
    };

    @Override
    public View createView(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.board_bg_album, container, false);
        // Reuses the main keyboard board's background so this board matches the keyboard behind
        // it.
        view.setBackground(KeyboardAccess.getInputBoard().getBoardBackground());
        ImageButton btnBack = (ImageButton) view.findViewById(R.id.back_to_keyboard);
        BottomButtonHelper.setupButton(container.getContext(), btnBack, R.drawable.ic_board_gallery_close);
        btnBack.setOnClickListener(backClickListener);
        KikaRecyclerView recyclerView = (KikaRecyclerView) view.findViewById(R.id.recycler_view);
        // Two columns; the spacing decoration below is given the same count so the gaps line up
        // with the columns.
        recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 2));
        int spacing = DimensionUtil.dpToPx(container.getContext(), 8.0f);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, spacing, true));
        // The adapter gets a new list holding the cached albums rather than BackgroundManager's
        // own list.
        List<BgAlbum> albums = new ArrayList<>();
        albums.addAll(BackgroundManager.getInstance().getAlbums());
        adapter = new BgAlbumAdapter(container.getContext(), albums);
        recyclerView.setAdapter(adapter);
        loadAlbums();
        return view;
    }

    private void loadAlbums() {
        albumCall = RequestManager.getInstance().getApi().getBgAlbums();
        albumCall.enqueue(new RequestManager.RequestCallback() {

            @Override
            public void success(Response response, Object data) {
                // The raw callback types are cast here so handleAlbums can read the typed payload.
                handleAlbums(response, (ResultData) data);
            }

            public void handleAlbums(Response<ResultData<BgAlbum.BgAlbumList>> response, ResultData<BgAlbum.BgAlbumList> data) {
                // A missing body, payload or album list leaves the cached albums on screen
                // unchanged.
                if (data != null && data.data != null && data.data.bgAlbumList != null) {
                    List<BgAlbum> albums = data.data.bgAlbumList;
                    List<BgAlbum> cachedAlbums = BackgroundManager.getInstance().getAlbums();
                    List<BgAlbum> appendAlbum = new ArrayList<>();
                    // Only append albums that are not already shown from the cache.
                    for (BgAlbum album: albums) {
                        // Membership uses BgAlbum's equals against BackgroundManager's list at the
                        // time of the response; e.g. cache [A, B] and server [B, C, D] append [C,
                        // D].
                        if (cachedAlbums.contains(album)) {
                            continue;
                        }
                        appendAlbum.add(album);
                    }
                    adapter.appendItems(appendAlbum);
                }
            }

            // Failures and errors only run the RequestCallback defaults; the grid keeps whatever
            // the cache supplied.
            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean isShown() {
        return rootView.isShown();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onDestroy() {
        // Null when createView never ran, since loadAlbums is the only place the call is set.
        if (albumCall != null) {
            albumCall.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        // The subscription runs on the main thread, so touching the adapter and views here happens
        // on the UI thread.
        if (event.type == UiEvent.UiEventType.BG_ALBUM_BG_CHANGE) {
            adapter.notifyDataSetChanged();
        } else if (event.type == UiEvent.UiEventType.BG_ALBUM_GENERATED) {
            rootView.setBackground(KeyboardAccess.getInputBoard().getBoardBackground());
        }
    }
}
