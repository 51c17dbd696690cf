/*
 * Holds a versioned array of LanguageInfo entries, read from and written to JSON under the keys
 * version and subtype_list.
 */
package com.bralerix.model.keyboard;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Arrays;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class LanguageList {
    public int version;
    @JsonField(name = "subtype_list")
    public LanguageInfo[] languageList;

    public LanguageList() {
    }

    /**
     * Stores the given array itself without copying, so later changes to it show through
     * languageList.
     */
    public LanguageList(int version, LanguageInfo[] languageInfos) {
        this.version = version;
        this.languageList = languageInfos;
    }

    @Override
    public String toString() {
        return "LanguageList{" +
                "version=" + version +
                ", languageList=" + Arrays.toString(languageList) +
                '}';
    }
}
