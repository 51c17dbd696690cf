/*
 * Describes one GIF item by its GIF and MP4 sizes and URLs plus a preview URL, and offers it as a
 * FunItemModel.DataItem. Its static helpers name cache files for sharing under the image-shares
 * cache subdirectory.
 */
package com.bralerix.model.keyboard;

import android.content.Context;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;
import com.bralerix.util.FileUtils;
import com.bralerix.util.HashNames;

import java.io.File;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class LocalGif implements FunItemModel.DataItem {

    public int gifSize;

    public int mp4Size;

    public String gifSourceUrl;

    public String gifUrl;

    public String mp4Url;

    public String preViewUrl;

    /**
     * getString returns null here and getInt returns 0, whatever the fields hold.
     */
    @Override
    public String getString() {
        return null;
    }

    @Override
    public int getInt() {
        return 0;
    }

    /**
     * The file is named HashNames.hash(key) followed by .gif; getMp4CacheFile uses the same
     * pattern with .mp4 in the same directory.
     */
    public static File getGifCacheFile4Share(Context context, String key) {
        File cacheDir = new File(FileUtils.getCacheSubDir(context, "image-shares"), HashNames.hash(key) + ".gif");
        return cacheDir;
    }

    public static File getMp4CacheFile(Context context, String key) {
        File cacheDir = new File(FileUtils.getCacheSubDir(context, "image-shares"), HashNames.hash(key) + ".mp4");
        return cacheDir;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocalGif)) {
            return false;
        } else {
            LocalGif other = (LocalGif) o;
            // Compares only gifUrl, mp4Url and gifSourceUrl; sizes and preViewUrl are ignored, and
            // null values are equal only to null.
            return TextUtils.equals(gifUrl, other.gifUrl) && TextUtils.equals(mp4Url, other.mp4Url)
                    && TextUtils.equals(gifSourceUrl, other.gifSourceUrl);
        }
    }
}
