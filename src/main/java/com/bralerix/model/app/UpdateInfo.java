package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The newest version of the app and where to download it.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class UpdateInfo {
    /**
     * The keys are the snake_case JsonField names. Renaming a Java field leaves the wire format
     * unchanged.
     */
    @JsonField(name = "version_code")
    public int versionCode;
    @JsonField(name = "version_name")
    public String versionName;
    @JsonField(name = "version_desc")
    public String versionDesc;
    @JsonField(name = "download_url")
    public String downloadUrl;
}
