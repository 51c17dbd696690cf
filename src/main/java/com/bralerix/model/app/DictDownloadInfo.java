package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A dictionary the server offers: what it is, where to download it, its size and checksum.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class DictDownloadInfo {
    public int engineType;
    public int dictType;
    public String locale;
    public int version;
    public int isABTestDict;
    /**
     * This is a long, not an int, so values above 2147483647 fit. The mapper reads it with
     * getValueAsLong.
     */
    public long size;
    public String downloadUrl;
    public String checkValue;
}
