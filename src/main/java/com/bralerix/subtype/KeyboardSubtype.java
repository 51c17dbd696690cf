/*
 * Describes one keyboard subtype: a locale string, a layout name, an ASCII flag, a label resource
 * and a comma-separated `key=value` extras string. Derived values are computed on first use and
 * cached. These are the extras map, the layout looked up in `SubtypeKeys.keyboardLayouts` under
 * `locale:extras`, the layout label, and the display name. The display name tries the
 * `SubtypeKeys` labels before building one from the label resource and locale. Equality and
 * hashing use locale, layout and layout label.
 */
package com.bralerix.subtype;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;

import com.bralerix.IMEApplication;
import com.bralerix.util.SubtypeKeys;
import com.bralerix.inputmethod.keyboard.ui.common.TextFitUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * 键盘类型
 */
public final class KeyboardSubtype {
    private final int labelRes;
    private final String localeString;
    private final String extraValueString;
    /**
     * `volatile` so the double-checked build in `getExtraValueMap` publishes a complete map to
     * other threads.
     */
    private volatile HashMap<String, String> extraValueMap;
    private final boolean asciiCapable;

    // Kept to prevent constant re-calculation
    private String displayName;
    private String layoutLabel;
    /**
     * A non-null value from the constructor skips the lookup in `getKeyboardLayout`.
     */
    private String keyboardLayout;

    public KeyboardSubtype(String localeString, String keyboardLayout, boolean asciiCapable, int labelRes, String extraValueString) {
        this.localeString = localeString;
        this.keyboardLayout = keyboardLayout;
        this.extraValueString = extraValueString;
        this.asciiCapable = asciiCapable;
        this.labelRes = labelRes;
    }

    /**
     * The split limit of 3 keeps any further underscores in the variant: `en_US` gives
     * `Locale("en","US")`, and `a_b_c_d` gives language a, country b, variant c_d.
     */
    private Locale parseLocale(String localeStr) {
        if (TextUtils.isEmpty(localeStr)) {
            return null;
        }
        final String[] remainingStringParts = localeStr.split("_", 3);
        final int lengthOfArray = remainingStringParts.length;
        if (lengthOfArray == 1) { // Only language
            return new Locale(remainingStringParts[0]);
        }
        if (lengthOfArray == 2) { // Language and country
            return new Locale(remainingStringParts[0], remainingStringParts[1]);
        }
        if (lengthOfArray == 3) { // Language, country and variant
            return new Locale(remainingStringParts[0], remainingStringParts[1], remainingStringParts[2]);
        }
        return null;
    }

    private HashMap<String, String> getExtraValueMap() {
        // Stays null when the extras string is empty, and is built at most once otherwise.
        if (this.extraValueMap == null && !TextUtils.isEmpty(this.extraValueString)) {
            synchronized (this) {
                if (this.extraValueMap == null) {
                    this.extraValueMap = new HashMap<>();
                    String[] keyValuePairs = this.extraValueString.split(",");
                    for (String pair : keyValuePairs) {
                        // Example: `a=1,b` maps a to "1" and b to null; `k=v=w` keeps only v for
                        // k.
                        String[] keyValue = pair.split("=");
                        if (keyValue.length == 1) {
                            this.extraValueMap.put(keyValue[0], null);
                        } else if (keyValue.length > 1) {
                            this.extraValueMap.put(keyValue[0], keyValue[1]);
                        }
                    }
                }
            }
        }
        return this.extraValueMap;
    }

    /**
     * Takes the first non-empty label among the locale, layout and fallback labels from
     * `SubtypeKeys` before trying the label-resource route.
     */
    private String buildDisplayName() {
        final String lni = SubtypeKeys.getLocaleLabel(this, false);
        if (!TextUtils.isEmpty(lni)) {
            return lni;
        }
        final String layoutLabel = SubtypeKeys.getLayoutLabel(this);
        if (!TextUtils.isEmpty(layoutLabel)) {
            return layoutLabel;
        }
        final String asoName = SubtypeKeys.getFallbackLabel(this);
        if (!TextUtils.isEmpty(asoName)) {
            return asoName;
        }

        // Fall back to the label resource followed by the language name
        Context context = IMEApplication.getInstance();
        final CharSequence subtypeNameInLocale = context.getPackageManager().getText(context.getPackageName(), labelRes, context.getApplicationInfo());

        final Locale locale = parseLocale(localeString);
        // Uses the locale's display name, or the resource text itself when the locale string gives
        // no locale.
        final CharSequence language = locale != null ? locale.getDisplayName() : String.valueOf(subtypeNameInLocale);

        final String untranslatableReplacementStringInSubtypeName = getExtraValue("UntranslatableReplacementStringInSubtypeName");
        // With no extras at all, `getExtraValue` returns "" rather than null, so the replacement
        // is then empty and the language is not appended.
        final CharSequence replacement = untranslatableReplacementStringInSubtypeName != null ? untranslatableReplacementStringInSubtypeName : language;
        return (subtypeNameInLocale.toString() + replacement).replace("zz", "1").replace("%s", "");
    }

    /**
     * Returns the name to be used for display
     *
     * @return the cached display name of this subtype
     */
    public String getDisplayName() {
        if (displayName == null) {
            displayName = buildDisplayName();
        }
        return displayName;
    }

    //测试是否可以在该空间内完全显示
    public String getFittingLabel(final int width, final Paint paint) {
        final String lni = SubtypeKeys.getLocaleLabel(this, true);
        if (TextFitUtils.fitsOnSpacebar(width, lni, paint)) {
            return lni;
        }
        final String layoutLabel = SubtypeKeys.getLayoutLabel(this);
        if (TextFitUtils.fitsOnSpacebar(width, layoutLabel, paint)) {
            return layoutLabel;
        }
        final String asoName = SubtypeKeys.getFallbackLabel(this);
        if (TextFitUtils.fitsOnSpacebar(width, asoName, paint)) {
            return asoName;
        }
        return "";
    }

    /**
     * Returns "" when there are no extras at all, but null for a key missing from a non-empty map.
     */
    public String getExtraValue(String key) {
        return getExtraValueMap() == null ? "" : getExtraValueMap().get(key);
    }

    public String getLocaleString() {
        return localeString;
    }

    //如果指定Key存在此类型的HashMap中，返回为true
    public boolean hasExtraValue(String key) {
        // Returns false with no extras; a key written without "=" still counts as present, with a
        // null value.
        return getExtraValueMap() == null ? false : getExtraValueMap().containsKey(key);
    }

    public int getLabelRes() {
        return labelRes;
    }

    // Returns the layout label, or an empty string if there is none.
    public String getLayoutLabel() {
        // A locale unknown to `SubtypeKeys.getLocaleInfo` gives "". A known one maps the keyboard
        // layout through `layoutLabels`, with "" when there is no entry. The empty result is
        // cached too, so the lookup runs once until `refresh`.
        if (layoutLabel == null) {
            String label = "";
            if (SubtypeKeys.getLocaleInfo(localeString) != null) {
                layoutLabel = SubtypeKeys.layoutLabels.get(getKeyboardLayout());
                label = layoutLabel == null ? "" : layoutLabel;
            }
            layoutLabel = label;
        }
        return layoutLabel;
    }

    //获取当前键盘布局类型
    public String getKeyboardLayout() {
        // Example: locale `en_US` with extras `a=1` looks up `en_US:a=1`, and a missing entry
        // gives "qwerty". A null extras string makes the key end in "null".
        if (keyboardLayout == null) {
            final String keyboardKey = localeString + ":" + extraValueString;
            String raw = SubtypeKeys.keyboardLayouts.get(keyboardKey);
            keyboardLayout = raw == null ? "qwerty" : raw;
        }
        return keyboardLayout;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares: locale, layout and layout label.
        return Arrays.hashCode(new Object[]{getLocaleString(), getKeyboardLayout(), getLayoutLabel()});
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KeyboardSubtype other = (KeyboardSubtype) o;
        // `getLayoutLabel` calls `getKeyboardLayout`, so the first comparison can fill both
        // caches.
        return TextUtils.equals(getLocaleString(), other.getLocaleString())
                && TextUtils.equals(getKeyboardLayout(), other.getKeyboardLayout())
                && TextUtils.equals(getLayoutLabel(), other.getLayoutLabel());
    }

    /** Names and labels are worked out again on next use. */
    public void refresh() {
        displayName = null;
        layoutLabel = null;
    }

    public String getExtraValueString() {
        return extraValueString;
    }

    //如果是true，表示该语言是可以直接用ascii表示的语言。
    public boolean getAsciiCapable() {
        return asciiCapable;
    }
}
