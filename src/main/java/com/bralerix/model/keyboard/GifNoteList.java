/*
 * Holds two optional GifNote values, read from the "tinygif" and "tinymp4" JSON keys, and carries
 * them between Android components as a Parcelable. The constructor that takes a Parcel must read
 * the members in the same order writeToParcel writes them.
 */
package com.bralerix.model.keyboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class GifNoteList implements Parcelable {

    @JsonField(name = "tinygif")
    public GifNote tinygif;

    @JsonField(name = "tinymp4")
    public GifNote tinymp4;

    public GifNoteList() {
    }

    /**
     * Reads tinygif before tinymp4 to match writeToParcel; a null member written by
     * writeParcelable comes back as null.
     */
    protected GifNoteList(Parcel in) {
        tinygif = in.readParcelable(GifNote.class.getClassLoader());
        tinymp4 = in.readParcelable(GifNote.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(tinygif, flags);
        dest.writeParcelable(tinymp4, flags);
    }

    /**
     * The platform uses this to rebuild instances from a Parcel; newArray only allocates an array
     * of nulls.
     */
    public static final Parcelable.Creator<GifNoteList> CREATOR = new Parcelable.Creator<GifNoteList>() {
        @Override
        public GifNoteList createFromParcel(Parcel in) {
            return new GifNoteList(in);
        }

        @Override
        public GifNoteList[] newArray(int size) {
            return new GifNoteList[size];
        }
    };
}
