package com.bralerix.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Wraps the patch under the key tinker_patch. The patch stays null when the key is absent.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TinkerPatchInfo {
    @JsonField(name = "tinker_patch")
    public TinkerPatch patch;
}
