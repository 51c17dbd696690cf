package com.bralerix.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A hot-fix patch: where to download it and the value to check it against.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TinkerPatch {
    /**
     * Key check_value: the value the downloaded patch is checked against.
     */
    @JsonField(name = "check_value")
    public String checkValue;
    /**
     * Key download_url.
     */
    @JsonField(name = "download_url")
    public String downloadUrl;
}
