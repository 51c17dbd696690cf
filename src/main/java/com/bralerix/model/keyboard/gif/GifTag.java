package com.bralerix.model.keyboard.gif;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * A GIF category: the key it is fetched by and the name it shows.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class GifTag {
    public String key;
    public String name;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class GifTagList {
        @JsonField(name = "tag")
        public List<GifTag> tagList;
    }
}
