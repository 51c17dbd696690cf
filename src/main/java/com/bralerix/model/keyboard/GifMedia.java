/*
 * Holds one GIF result (id, title, audio flag, url and a list of GifNoteList entries) that can be
 * parsed from JSON and passed between Android components as a Parcelable. The JSON mapper fills
 * its public fields directly, and the Parcel constructor and writeToParcel carry the same five
 * fields in the same order. equals and hashCode both look only at id, so two results with the same
 * id count as one item in hash-based collections.
 */
package com.bralerix.model.keyboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * Every non-private field is mapped under its own name unless a JsonField annotation renames it,
 * as noteList is renamed to "media".
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class GifMedia implements Parcelable{
    public String id;
    public String title;
    public boolean hasaudio;
    public String url;
    @JsonField(name = "media")
    public List<GifNoteList> noteList;

    public GifMedia(){

    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one order without
     * the other would shift every later field.
     */
    public GifMedia(Parcel in) {
        id = in.readString();
        title = in.readString();
        // The flag travels as a one-element boolean array, so it is read into an array of length 1
        // and its only element is taken.
        boolean[] hasaudioArray = new boolean[1];
        in.readBooleanArray(hasaudioArray);
        hasaudio = hasaudioArray[0];
        url = in.readString();
        // Rebuilds the list with GifNoteList.CREATOR, matching the writeTypedList call.
        noteList = in.createTypedArrayList(GifNoteList.CREATOR);
    }

    public static final Creator<GifMedia> CREATOR = new Creator<GifMedia>() {
        @Override
        public GifMedia createFromParcel(Parcel in) {
            return new GifMedia(in);
        }

        @Override
        public GifMedia[] newArray(int size) {
            return new GifMedia[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on id alone; a null id only equals another null id.
        if(!(o instanceof GifMedia)){
            return false;
        }
        GifMedia media = (GifMedia) o;
        return TextUtils.equals(id, media.id);
    }

    @Override
    public int hashCode() {
        // Matches equals: objects with the same id get the same hash, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "GifMedia{" +
                "id" + id +
                "'title" + title +
                "'hasaudio" + hasaudio +
                "'url" + url +
                "'noteList" + noteList +
                "'}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        // Wrapped in a one-element array to match the readBooleanArray call in the Parcel
        // constructor.
        dest.writeBooleanArray(new boolean[]{hasaudio});
        dest.writeString(url);
        dest.writeTypedList(noteList);
    }
}
