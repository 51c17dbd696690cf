package com.bralerix.model.keyboard;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;

/**
 * A sticker from the server, told apart by its id: its image's URL.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class OnlineStickerObject implements FunItemModel.DataItem {
    public String id;

    /** The sticker's image. */
    @Override
    public String getString() {
        return id;
    }

    @Override
    public int getInt() {
        // Stickers carry no number, so this is always 0.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OnlineStickerObject && id != null && id.equals(((OnlineStickerObject) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes id, with null as 0, matching the id comparison in equals.
        return id == null ? 0 : id.hashCode();
    }
}
