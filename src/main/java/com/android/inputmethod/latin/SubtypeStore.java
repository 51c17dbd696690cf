package com.android.inputmethod.latin;

import android.text.TextUtils;

import com.android.inputmethod.latin.utils.SubtypeUtils;
import com.bralerix.IMEApplication;
import com.bralerix.subtype.DefaultSubtypes;
import com.bralerix.subtype.KeyboardSubtype;
import com.bralerix.util.PreferenceUtils;
import com.bralerix.utils.SubtypeKeyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The subtypes beside the keyboard's own: those the user added, stored as "locale:layout" items
 * joined by ";" under custom_input_styles.
 */
public final class SubtypeStore {
    private static final SubtypeStore instance = new SubtypeStore();

    /** The keyboard's own subtypes, while stored subtypes of older versions are read. */
    public static KeyboardSubtype[] builtinSubtypes = DefaultSubtypes.getDefaults().toArray(new KeyboardSubtype[0]);

    private SubtypeStore() {
    }

    public static SubtypeStore getInstance() {
        return instance;
    }

    public KeyboardSubtype[] getAdditionalSubtypes() {
        // An unset preference reads as "", which gives no subtypes.
        String styles = PreferenceUtils.getString(IMEApplication.getInstance(), "custom_input_styles", "");
        List<KeyboardSubtype> subtypes = new ArrayList<>();
        if (!TextUtils.isEmpty(styles)) {
            for (String item : styles.split(";")) {
                // Only items with exactly one ':' count. "en_US:qwerty" gives locale en_US and
                // layout qwerty; "en_US", "a:b:c" and the empty item from ";;" give none.
                String[] localeLayout = item.split(":");
                if (localeLayout.length == 2) {
                    subtypes.add(SubtypeUtils.create(localeLayout[0], localeLayout[1],
                            SubtypeKeyUtils.getKey(localeLayout[0], localeLayout[1])));
                }
            }
        }
        // A fresh array on every call; changing it does not change the preference.
        return subtypes.toArray(new KeyboardSubtype[0]);
    }
}
