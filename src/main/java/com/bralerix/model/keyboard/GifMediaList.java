/*
 * Wraps a list of GifMedia, read from the JSON key "results", and passes it between Android
 * components as a Parcelable using GifMedia.CREATOR for each element.
 */
package com.bralerix.model.keyboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class GifMediaList implements Parcelable{
    /**
     * The JSON key is "results" while the field is named gifMediasList; the mapper reads and
     * writes that key.
     */
    @JsonField(name = "results")
    public List<GifMedia> gifMediasList;

    public GifMediaList(){

    }

    protected GifMediaList(Parcel in) {
        // Pairs with writeTypedList below, so each element is rebuilt by GifMedia's own Parcel
        // constructor.
        gifMediasList = in.createTypedArrayList(GifMedia.CREATOR);
    }

    public static final Creator<GifMediaList> CREATOR = new Creator<GifMediaList>() {
        @Override
        public GifMediaList createFromParcel(Parcel in) {
            return new GifMediaList(in);
        }

        @Override
        public GifMediaList[] newArray(int size) {
            return new GifMediaList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(gifMediasList);
    }

}
