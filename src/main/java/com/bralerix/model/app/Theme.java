package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A keyboard theme of the theme list. The wire keys of several fields use underscores (see the
 * JsonField names).
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Theme {
    /**
     * Fields without a JsonField use their Java name as the key.
     */
    public int id;
    public String key;
    public String name;
    public String description;
    public String icon;
    public String preview;
    public String url;
    @JsonField(name = "download_url")
    public String downloadUrl;
    @JsonField(name = "pkg_name")
    public String pkgName;
    public int priority;
    /**
     * size is text on the wire, not a number.
     */
    public String size;
    @JsonField(name = "start_num")
    public float startNumber;
    public Designer author;
}
