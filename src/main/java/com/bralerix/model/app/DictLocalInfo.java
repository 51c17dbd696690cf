package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A dictionary on this device: a bundled one listed in assets/dictionary.json, or a downloaded
 * one. dictFileName is its file in the local dictionary folder and dictSize that file's length.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class DictLocalInfo {
    public int engineType;
    public String toDownLocale;
    public String usingLocale;
    public int version;
    public int dictType;
    public int isABTestDict;
    public String dictFileName;
    public long dictSize;

    /**
     * The mapper builds instances with this no-argument constructor before filling the fields, so
     * it has to stay.
     */
    public DictLocalInfo() {
    }

    /**
     * The arguments follow the field declaration order. Adjacent Strings and several ints in a row
     * make swapped arguments easy to miss.
     */
    public DictLocalInfo(int engineType, String toDownLocale, String usingLocale, int version,
                         int dictType, int isABTestDict, String dictFileName, long dictSize) {
        this.engineType = engineType;
        this.toDownLocale = toDownLocale;
        this.usingLocale = usingLocale;
        this.version = version;
        this.dictType = dictType;
        this.isABTestDict = isABTestDict;
        this.dictFileName = dictFileName;
        this.dictSize = dictSize;
    }

    @Override
    public String toString() {
        // String fields are quoted, and a null prints as 'null'.
        return "DictLocalInfo{engineType=" + engineType + ", toDownLocale='" + toDownLocale
                + "', usingLocale='" + usingLocale + "', version=" + version + ", dictType=" + dictType
                + ", isABTestDict=" + isABTestDict + ", dictFileName='" + dictFileName
                + "', dictSize=" + dictSize + '}';
    }
}
