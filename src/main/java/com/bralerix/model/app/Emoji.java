package com.bralerix.model.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * An emoji pack; an installed pack is known by its package name, which is its identity.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Emoji implements Parcelable {
    public int id;
    public String key;
    public String name;
    public String description;
    public int priority;
    public String icon;
    public String url;
    public String downloadUrl;
    public String pkgName;
    public int type;
    public String detailIcon;
    public String preview;

    @Override
    public boolean equals(Object o) {
        // Identity is pkgName alone. Packs that differ in every other field are equal, and two
        // packs with a null pkgName are equal.
        return o instanceof Emoji && TextUtils.equals(pkgName, ((Emoji) o).pkgName);
    }

    @Override
    public int hashCode() {
        // Hashes the same field equals compares, with null as 0, so equal packs share a hash.
        return pkgName == null ? 0 : pkgName.hashCode();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are set.
        return 0;
    }

    /**
     * Same field order as the subclasses read back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field goes here and into every reader at the same position. Otherwise every later
        // field shifts.
        dest.writeInt(id);
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(priority);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeString(downloadUrl);
        dest.writeString(pkgName);
        dest.writeInt(type);
        dest.writeString(detailIcon);
        dest.writeString(preview);
    }
}
