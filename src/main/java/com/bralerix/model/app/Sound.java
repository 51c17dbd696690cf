/*
 * A downloadable sound entry that can be read from JSON through its mapper and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the ten
 * fields in the same fixed order. equals compares only pkgName.
 */
package com.bralerix.model.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Sound implements Parcelable {
    /**
     * Used by Android to rebuild Sound objects and arrays from a Parcel, through the protected
     * constructor.
     */
    public static final Creator<Sound> CREATOR = new Creator<Sound>() {
        @Override
        public Sound createFromParcel(Parcel source) {
            return new Sound(source);
        }

        @Override
        public Sound[] newArray(int size) {
            return new Sound[size];
        }
    };
    public int id;
    public String key;
    public String name;
    public String description;
    public int priority;
    public String icon;
    public String url;
    @JsonField(name = "pkg_name")
    public String pkgName;
    public int type;
    @JsonField(name = "detail_icon")
    public String detailIcon;

    /**
     * Needed by the JSON mapper, which creates an empty instance and then fills its fields.
     */
    public Sound() {
    }

    /**
     * The reads must follow the exact order and types of writeToParcel. Swapping two lines would
     * put, for example, name into key.
     */
    protected Sound(Parcel in) {
        this.id = in.readInt();
        this.key = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.priority = in.readInt();
        this.icon = in.readString();
        this.url = in.readString();
        this.pkgName = in.readString();
        this.type = in.readInt();
        this.detailIcon = in.readString();
    }

    /**
     * Two Sounds are equal only when this one's pkgName is non-empty and equals the other's. Two
     * instances with empty or null pkgName are never equal, even when they are the same object.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Sound)) {
            return false;
        } else {
            Sound other = (Sound) obj;
            return (!TextUtils.isEmpty(pkgName)) && (pkgName.equals(other.pkgName));
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order has to match the Parcel constructor field for field.
        dest.writeInt(this.id);
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeInt(this.priority);
        dest.writeString(this.icon);
        dest.writeString(this.url);
        dest.writeString(this.pkgName);
        dest.writeInt(this.type);
        dest.writeString(this.detailIcon);
    }

    @Override
    public String toString() {
        return "Sound{" +
                "id='" + id + '\'' +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", priority='" + priority + '\'' +
                ", icon='" + icon + '\'' +
                ", url='" + url + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", type='" + type + '\'' +
                ", detailIcon='" + detailIcon + '\'' +
                '}';
    }

}
