/*
 * Holds one language entry read from JSON and turns its layout string into per-layout name and set
 * values. layouts is a semicolon-separated list of entries, each a layout name and a set joined by
 * a comma. The getters build the split array lazily and keep it until setLayouts runs again.
 */
package com.bralerix.model.keyboard;

import android.text.TextUtils;
import android.util.Pair;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class LanguageInfo {
    public static final String SPLIT_COMMA = ",";
    public static final String SPLIT_SEMICOLON = ";";
    public String locale;
    @JsonField(name = "name")
    public String languageName;
    @JsonField(name = "ascii")
    public boolean isAscii;
    public int version;
    public String extra;
    @JsonField(name = "layout")
    public String layouts;
    @JsonField(name = "download_url")
    public String downloadUrl;
    @JsonField(name = "check_value")
    public String checkValue;
    private String[] mLayoutNameAndSets;

    /**
     * Returns the entry at position, or an empty string for an out-of-range index or when there is
     * no split array, as with empty layouts; it never returns null.
     */
    public String getLayoutNameAndSet(int position) {
        if (mLayoutNameAndSets == null) {
            setLayouts();
        }
        if (mLayoutNameAndSets != null && position > -1 && position < mLayoutNameAndSets.length) {
            return mLayoutNameAndSets[position];
        }
        return "";
    }

    public Pair<String, String> getLayoutNameAndSetPair(int position) {
        String layoutNameAndSet = getLayoutNameAndSet(position);
        if (TextUtils.isEmpty(layoutNameAndSet)) {
            return null;
        }
        // Example: "qwerty,en" gives (qwerty, en), "azerty" gives (azerty, azerty), and "a,b,c"
        // gives null.
        String[] layoutAndSet = layoutNameAndSet.split(SPLIT_COMMA);
        if (layoutAndSet.length == 2) {
            return new Pair<>(layoutAndSet[0], layoutAndSet[1]);
        } else if (layoutAndSet.length == 1) {
            return new Pair<>(layoutAndSet[0], layoutAndSet[0]);
        } else {
            return null;
        }
    }

    /**
     * Does not trigger the split, so this is null until another getter or setLayouts has run.
     */
    public String[] getLayoutNameAndSets() {
        return mLayoutNameAndSets;
    }

    /**
     * Returns an array of pair firsts when isName is true, else pair seconds, with an empty string
     * for each entry that yields no pair; returns null when layouts is empty.
     */
    public String[] getLayoutNameOrSets(boolean isName) {
        if (mLayoutNameAndSets == null) {
            setLayouts();
        }
        if (mLayoutNameAndSets != null) {
            int length = mLayoutNameAndSets.length;
            String[] resultArr = new String[length];
            for (int i = 0; i < length; i++) {
                Pair<String, String> pair = getLayoutNameAndSetPair(i);
                if (pair != null) {
                    resultArr[i] = isName ? pair.first : pair.second;
                } else {
                    resultArr[i] = "";
                }
            }
            return resultArr;
        }
        return null;
    }

    /**
     * split drops trailing empty strings, so "a;b;" gives two entries. Empty layouts returns early
     * and keeps any earlier array.
     */
    public void setLayouts() {
        if (TextUtils.isEmpty(layouts)) {
            return;
        }
        mLayoutNameAndSets = layouts.split(SPLIT_SEMICOLON);
    }

    @Override
    public String toString() {
        return "LanguageInfo{" +
                "locale=" + locale +
                ", languageName=" + languageName +
                ", isAscii='" + isAscii + '\'' +
                ", version='" + version + '\'' +
                ", extra=" + extra +
                ", layouts=" + layouts +
                ", downloadUrl=" + downloadUrl +
                ", checkValue=" + checkValue +
                '}';
    }
}
