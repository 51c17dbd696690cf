/*
 * Holds a pair of strings, a preview and a url, that the JSON mapper fills through its public
 * fields and that travel between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel handle url before preview, in that order, and equals compares both fields.
 */
package com.bralerix.model.keyboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class GifNote implements Parcelable{
    public String preview;
    public String url;

    public GifNote() {

    }

    /**
     * url is read first because writeToParcel writes it first; the order differs from the field
     * declarations and must stay paired with writeToParcel.
     */
    protected GifNote(Parcel in) {
        url = in.readString();
        preview = in.readString();
    }

    public static final Creator<GifNote> CREATOR = new Creator<GifNote>() {
        @Override
        public GifNote createFromParcel(Parcel in) {
            return new GifNote(in);
        }

        @Override
        public GifNote[] newArray(int size) {
            return new GifNote[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof GifNote)){
            return false;
        }
        GifNote note = (GifNote) o;
        // Either url or preview may be null; a null field only equals another null field.
        return TextUtils.equals(url, note.url) && TextUtils.equals(preview, note.preview);
    }

    @Override
    public String toString() {
        return "GifNote{" +
                "url" + url +
                "'preview" + preview +
                "'}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, or url and preview would come back
        // swapped.
        dest.writeString(url);
        dest.writeString(preview);
    }
}
