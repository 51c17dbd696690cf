package com.bralerix.subtype;

import com.bralerix.IMEApplication;
import com.bralerix.utils.SubtypeKeyUtils;
import com.nordara.keyboard.theme.fcbarcelona.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The subtypes the keyboard comes with, "locale:layout" items of R.array.predefined_subtypes.
 */
public final class DefaultSubtypes {

    private DefaultSubtypes() {
    }

    public static List<KeyboardSubtype> getDefaults() {
        List<KeyboardSubtype> subtypes = new ArrayList<>();
        for (String item : IMEApplication.getInstance().getResources().getStringArray(R.array.predefined_subtypes)) {
            // Each item needs a colon, or localeLayout[1] throws; anything after a second colon is
            // ignored. For example, "en_US:qwerty" gives locale "en_US" and the extra value
            // "KeyboardLayoutSet=qwerty,AsciiCapable".
            String[] localeLayout = item.split(":");
            subtypes.add(new KeyboardSubtype(localeLayout[0], localeLayout[1], true, R.string.subtype_generic,
                    SubtypeKeyUtils.getKey(localeLayout[0], localeLayout[1])));
        }
        return subtypes;
    }
}
