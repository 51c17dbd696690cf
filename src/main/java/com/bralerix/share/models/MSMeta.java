package com.bralerix.share.models;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The metadata a share to Messenger carries, and a reply request brings back: what the share was
 * ("gif" or "sticker"), so the reply page offers the same.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MSMeta {
    /**
     * Package-private so the generated mapper in this package reads and writes it directly.
     */
    String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
