package com.bralerix.model.keyboard.gif;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bralerix.widget.viewpagerindicator.IndicatorItem;

import java.util.List;

/**
 * A GIF category: the key it is fetched by and the name its tab shows.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class GifTag implements IndicatorItem {
    public String key;
    public String name;

    @Override
    public String getName() {
        // The tab shows this name and may be null if the server sent none.
        return name;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class GifTagList {
        /**
         * Keeps the JSON key "tag" while the field is named tagList; both mapper directions use
         * it.
         */
        @JsonField(name = "tag")
        public List<GifTag> tagList;
    }
}
