package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class SoundList {
    /**
     * The wire key is "sound_list". Renaming the Java field does not change it.
     */
    @JsonField(name = "sound_list")
    public List<Sound> soundList;
}
