/*
 * Adapter for the custom background album list. It keeps the given BgAlbum list in the inherited
 * items field and builds every row from item_bg_album with three chained binders: image, select
 * and download. The row layout is the same whatever the view type.
 */
package com.bralerix.inputmethod.keyboard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.binding.ViewBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.board.album.AlbumDownloadBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.board.album.AlbumImageBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.board.album.AlbumSelectBinder;
import com.bralerix.inputmethod.keyboard.ui.view.emoji.content.KikaRecyclerView;
import com.bralerix.model.app.BgAlbum;

import java.util.List;

/**
 * @desc 自定义背景相册Adapter
 */
public  class BgAlbumAdapter extends KikaRecyclerView.KikaAdapter<BgAlbum> {

    private final Context context;

    public BgAlbumAdapter(Context context,List<BgAlbum> data) {
        this.context = context;
        this.items = data;
    }

    @Override
    protected ViewBinder createBinder(ViewGroup parent, int viewType) {
        // The row is inflated with the adapter's stored context rather than the parent's, so it
        // takes that context's theme. Passing parent with attachToRoot false resolves the layout
        // params without adding the view, which the list attaches itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_bg_album, parent, false);
        return new ViewBinder(itemView)
                .bind(new AlbumImageBinder())
                .bind(new AlbumSelectBinder())
                .bind(new AlbumDownloadBinder())
                ;
    }


}
