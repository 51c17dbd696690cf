package com.bralerix.model.app;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bralerix.util.HashNames;

import java.util.List;

/**
 * A keyboard background album: sets of a keyboard background and a wallpaper, either bundled in
 * the assets (inner) or downloaded into the album's directory. An album is known by its name.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class BgAlbum {
    public String name;
    public boolean inner;
    public boolean downloaded;
    public Cover cover;
    public List<PhotoSet> photoSet;
    public String currentPhotoSetId;
    public String currentWallpaperId;

    /**
     * True only for two or more sets. A null list or a single set gives false.
     */
    public boolean hasMultiPhoto() {
        return photoSet != null && photoSet.size() > 1;
    }

    /**
     * Equal by name only, null names included. hashCode follows the same rule, so albums key by
     * name in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BgAlbum && TextUtils.equals(name, ((BgAlbum) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    /**
     * One image: a bundled one is the asset named by the last segment of its url, a downloaded one
     * the file its download was saved as.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Cover {
        public String id;
        public String url;

        public String getCoverName() {
            // The text after the last '/', or the whole url when it has none; for example,
            // a/b/c.jpg gives c.jpg. url must not be null.
            return url.substring(url.lastIndexOf('/') + 1);
        }

        String getFileName(boolean inner) {
            // A bundled image uses its asset name; a downloaded one uses the name HashNames gives
            // its url.
            return inner ? getCoverName() : HashNames.fileNameFor(url);
        }
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class PhotoSet {
        public String id;
        public Cover keyboardBg;
        public Cover wallpaper;

        public String getKeyboardBgName(boolean inner) {
            // Null when the set has no keyboard background; the same holds for the wallpaper
            // below.
            return keyboardBg == null ? null : keyboardBg.getFileName(inner);
        }

        public String getWallpaperName(boolean inner) {
            return wallpaper == null ? null : wallpaper.getFileName(inner);
        }
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class BgAlbumList {
        public List<BgAlbum> bgAlbumList;
    }
}
