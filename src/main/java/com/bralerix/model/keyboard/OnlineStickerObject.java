package com.bralerix.model.keyboard;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;

/**
 * A sticker from the server, told apart by its id.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class OnlineStickerObject implements FunItemModel.DataItem {
    public String id;

    /** The sticker's image, which its id names. */
    @Override
    public String getString() {
        return id;
    }

    @Override
    public int getInt() {
        return 0;
    }
}
