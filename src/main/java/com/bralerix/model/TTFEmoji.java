/*
 * Represents an Emoji of type 4 that also holds the path of a font file, passed between components
 * as a Parcelable and stored as JSON holding only name, ttf_path and preview_path. The font path
 * and the preview path are used to check that both files exist and to delete them, and with an
 * empty name, isValid returns false and deleteFiles removes nothing.
 */
package com.bralerix.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralerix.util.FileUtils;
import com.bralerix.model.app.Emoji;

import java.io.File;

import org.json.JSONObject;

public class TTFEmoji extends Emoji {
    private static final String TAG = "TTFEmoji";
    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<TTFEmoji> CREATOR = new Parcelable.Creator<TTFEmoji>() {
        @Override
        public TTFEmoji createFromParcel(Parcel parcel) {
            return new TTFEmoji(parcel);
        }

        @Override
        public TTFEmoji[] newArray(int size) {
            return new TTFEmoji[size];
        }
    };
    /**
     * Path of the font file on disk; preview holds the path of its preview image.
     */
    public String ttfPath;

    public TTFEmoji() {
        type = 4;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so adding or moving a field
     * needs the same change in both; type comes from the parcel rather than the default 4.
     */
    protected TTFEmoji(Parcel in) {
        this.id = in.readInt();
        this.key = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.priority = in.readInt();
        this.icon = in.readString();
        this.url = in.readString();
        this.downloadUrl = in.readString();
        this.pkgName = in.readString();
        this.type = in.readInt();
        this.detailIcon = in.readString();
        this.preview = in.readString();
        this.ttfPath = in.readString();
    }

    public static TTFEmoji fromJSON(JSONObject jsonObject) {
        try {
            TTFEmoji emoji = new TTFEmoji();
            // optString gives an empty string for a missing key rather than null, so absent paths
            // become "" and are skipped by deleteFiles; the other Emoji fields keep their
            // defaults, and type stays 4 from the constructor.
            emoji.name = jsonObject.optString("name");
            emoji.ttfPath = jsonObject.optString("ttf_path");
            emoji.preview = jsonObject.optString("preview_path");
            return emoji;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes the font and preview files only when name is set, skipping any empty path.
     */
    public void deleteFiles() {
        if (!TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(ttfPath)) {
                FileUtils.deleteExistingFile(new File(ttfPath));
            }
            if (!TextUtils.isEmpty(preview)) {
                FileUtils.deleteExistingFile(new File(preview));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TTFEmoji)) {
            return false;
        }
        TTFEmoji se = (TTFEmoji) o;
        // Equality rests on name alone, so an instance with a null or empty name equals nothing,
        // not even itself.
        return !TextUtils.isEmpty(this.name) && this.name.equals(se.name);
    }

    public boolean isValid() {
        // Valid only when name is set and both the font file and the preview file exist.
        return !TextUtils.isEmpty(name) && ttfPath != null && FileUtils.isExistingFile(new File(ttfPath))
                && preview != null && FileUtils.isExistingFile(new File(preview));
    }

    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // org.json drops a key whose value is null, so unset fields are left out and fromJSON
            // reads them back as "".
            jsonObject.put("name", name);
            jsonObject.put("ttf_path", ttfPath);
            jsonObject.put("preview_path", preview);
            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "TTFEmoji{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", priority=" + priority +
                ", icon='" + icon + '\'' +
                ", url='" + url + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", type=" + type +
                ", detailIcon='" + detailIcon + '\'' +
                ", preview='" + preview + '\'' +
                ", ttfPath='" + ttfPath + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeInt(this.priority);
        dest.writeString(this.icon);
        dest.writeString(this.url);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.pkgName);
        dest.writeInt(this.type);
        dest.writeString(this.detailIcon);
        dest.writeString(this.preview);
        dest.writeString(this.ttfPath);
    }
}
