package com.bralerix.model.keyboard;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bralerix.model.keyboard.gif.Gif;

import java.util.List;

/**
 * GIFs and stickers delivered together.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class GifSticker {
    /**
     * The keys are the field names gifList and stickerList, exactly as written.
     */
    public List<Gif> gifList;
    public List<OnlineStickerObject> stickerList;
}
