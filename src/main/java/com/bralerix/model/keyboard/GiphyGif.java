/*
 * Models a GIF entry with a type, an id and a nested GiphyGifImages holder; the two nested classes
 * carry one image variant down to its url, width, height and size strings. Each class is both a
 * LoganSquare JSON object, which picks up every non-private field, and a Parcelable. In each class
 * the Parcel constructor must read the fields in the order writeToParcel writes them.
 * GiphyGifImagesItem also defines value equality on url, width and height, so it can serve as a
 * key in hash-based collections.
 */
package com.bralerix.model.keyboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Arrays;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class GiphyGif implements Parcelable {

    public String type;

    public String id;

    public GiphyGifImages images;

    public GiphyGif() {
    }

    /**
     * Reads type, then id, then images, the order writeToParcel writes them. Swapping any two
     * would give one field the other's data, or break the Parcelable read.
     */
    protected GiphyGif(Parcel in) {
        type = in.readString();
        id = in.readString();
        // Uses the nested class's loader so that the GiphyGifImages written by writeParcelable can
        // be found again; an images value written as null comes back null.
        images = in.readParcelable(GiphyGifImages.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(id);
        dest.writeParcelable(images, flags);
    }

    /**
     * The platform calls createFromParcel to rebuild a GiphyGif from a Parcel produced by
     * writeToParcel.
     */
    public static final Parcelable.Creator<GiphyGif> CREATOR = new Parcelable.Creator<GiphyGif>() {
        @Override
        public GiphyGif createFromParcel(Parcel in) {
            return new GiphyGif(in);
        }

        @Override
        public GiphyGif[] newArray(int size) {
            return new GiphyGif[size];
        }
    };

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class GiphyGifImages implements Parcelable {

        @JsonField(name = "fixed_height_downsampled")
        public GiphyGifImagesItem fixedHeightDownsampled;

        public GiphyGifImages() {
        }

        /**
         * Reads back the single field that writeToParcel writes.
         */
        protected GiphyGifImages(Parcel in) {
            fixedHeightDownsampled = in.readParcelable(GiphyGifImagesItem.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(fixedHeightDownsampled, flags);
        }

        public static final Parcelable.Creator<GiphyGifImages> CREATOR =
                new Parcelable.Creator<GiphyGifImages>() {
                    @Override
                    public GiphyGifImages createFromParcel(Parcel in) {
                        return new GiphyGifImages(in);
                    }

                    @Override
                    public GiphyGifImages[] newArray(int size) {
                        return new GiphyGifImages[size];
                    }
                };
    }

    /**
     * All four members are strings, width, height and size included, which matches how the JSON
     * mapper reads them.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class GiphyGifImagesItem implements Parcelable {

        public String url;
        public String width;
        public String height;
        public String size;

        public GiphyGifImagesItem() {
        }

        /**
         * Reads url, width, height, then size, the order writeToParcel writes them.
         */
        protected GiphyGifImagesItem(Parcel in) {
            url = in.readString();
            width = in.readString();
            height = in.readString();
            size = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(width);
            dest.writeString(height);
            dest.writeString(size);
        }

        /**
         * size is left out, so two items with the same url and dimensions compare equal whatever
         * their size. Null url, width or height values compare equal only to null.
         * hashCode is overridden to match.
         */
        @Override
        public boolean equals(Object obj) {
            // instanceof is false for null, so equals(null) returns false; an instance of a
            // subclass can still compare equal.
            if (!(obj instanceof GiphyGifImagesItem)) {
                return false;
            }

            GiphyGifImagesItem gifImagesItem = (GiphyGifImagesItem) obj;
            return TextUtils.equals(this.url, gifImagesItem.url)
                    && TextUtils.equals(this.width, gifImagesItem.width)
                    && TextUtils.equals(this.height, gifImagesItem.height);
        }

        @Override
        public int hashCode() {
            // Arrays.hashCode accepts null entries, so an item with a null url still hashes. Two
            // items that differ only in size get the same hash.
            return Arrays.hashCode(new Object[]{url, width, height});
        }

        @Override
        public String toString() {
            // Includes size even though equals ignores it, so two equal items can print
            // differently.
            return "GiphyGifImagesItem{" +
                    "url" + url + '\'' +
                    "width" + width + '\'' +
                    "height" + height + '\'' +
                    "size" + size + '\'' +
                    '}';
        }

        public static final Parcelable.Creator<GiphyGifImagesItem> CREATOR =
                new Parcelable.Creator<GiphyGifImagesItem>() {
                    @Override
                    public GiphyGifImagesItem createFromParcel(Parcel in) {
                        return new GiphyGifImagesItem(in);
                    }

                    @Override
                    public GiphyGifImagesItem[] newArray(int size) {
                        return new GiphyGifImagesItem[size];
                    }
                };
    }
}
