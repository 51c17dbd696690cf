package com.bralerix.model.keyboard.gif;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;

import java.util.List;

/**
 * One GIF from the server: its renditions, a preview image and where it came from.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Gif implements FunItemModel.DataItem {
    /**
     * Field names are the JSON keys, since the mappers go by non-private fields; renaming one
     * changes the key.
     */
    public String id;
    public String sourceId;
    public int index;
    public String source;
    public String preview;
    public Image gif;
    public Image mp4;
    public Image tinyGif;

    @Override
    public String getString() {
        // The item's text is the id.
        return id;
    }

    @Override
    public int getInt() {
        // The item's number is the index.
        return index;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Image {
        /**
         * A field left null is omitted on serialize.
         */
        public String url;
        public int fileSize;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class GifList {
        public List<Gif> resources;
    }
}
