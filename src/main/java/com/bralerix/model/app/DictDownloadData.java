package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The server's answer to a dictionary check: whether to download (needDown 1), which dictionary,
 * and the locale it serves on this device.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class DictDownloadData {
    public DictDownloadInfo dictInfo;
    public String toDownLocale;
    public int needDown;

    @Override
    public String toString() {
        // dictInfo shows only as locale_version: locale "en" and version 3 give "en_3". An absent
        // dictInfo shows "null".
        return "DictDownloadData{toDownLocale='" + toDownLocale + "', needDown=" + needDown
                + ", dictInfo=" + (dictInfo == null ? null : dictInfo.locale + "_" + dictInfo.version) + '}';
    }
}
