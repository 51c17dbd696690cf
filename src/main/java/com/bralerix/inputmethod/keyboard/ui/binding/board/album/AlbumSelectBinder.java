/*
 * Marks the album currently in use with a selected background and a check icon, and lets a tap
 * make a downloaded album the current one through the background manager.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.board.album;

import android.view.View;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.background.BackgroundManager;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.model.app.BgAlbum;

public class AlbumSelectBinder extends ItemBinder {
    private BgAlbum album;

    /**
     * Reads the album field when the click happens, so it always uses the album from the latest
     * bind.
     */
    private View.OnClickListener selectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            BackgroundManager.getInstance().setAlbum(viewFinder.getContext(), album);
        }
    };

    @Override
    protected void onBind(Object value) {
        album = (BgAlbum)value;
        View selectContainer = viewFinder.find(R.id.select_container).getView();
        View selectView = viewFinder.find(R.id.ic_select).getView();
        int visible;
        // Selected and unselected states set both the container background and the icon
        // visibility, so a view bound again never keeps the other state's look.
        if (BackgroundManager.getInstance().isCurrentAlbum(album)) {
            selectContainer.setBackgroundResource(R.drawable.bg_item_selected);
            visible = View.VISIBLE;
        } else {
            selectContainer.setBackground(null);
            visible = View.INVISIBLE;
        }
        selectView.setVisibility(visible);
        // Clearing the listener for albums not yet downloaded stops a listener left by an earlier
        // bind of this view from selecting them.
        if (album.downloaded) {
            selectContainer.setOnClickListener(selectClickListener);
        } else {
            selectContainer.setOnClickListener(null);
        }
    }

    @Override
    protected void onUnbind() {

    }

}
