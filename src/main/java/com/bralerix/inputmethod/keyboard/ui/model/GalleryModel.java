/*
 * Mutable gallery entry for an image or a video. Its Type carries the drawable resource used as
 * the entry's icon.
 */
package com.bralerix.inputmethod.keyboard.ui.model;

import android.graphics.Bitmap;

import com.nordara.keyboard.theme.fcbarcelona.R;

public class GalleryModel {

    public enum Type {
        IMAGE(R.drawable.ic_board_gallery_img),
        VIDEO(R.drawable.ic_board_gallery_video);

        int iconId;

        Type(int iconId) {
            this.iconId = iconId;
        }

        public int getIconId() {
            return iconId;
        }
    }

    /**
     * Every new entry starts unselected.
     */
    public boolean isSelect = false;

    public String name;

    public String filePath;

    public int index;

    public Type type;

    public Bitmap thumbnail;
}
