package com.bralerix.model.keyboard;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A sticker from the server, told apart by its id.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class OnlineStickerObject {
    public String id;
}
