/*
 * Tests editor options for the platform's IME_FLAG_FORCE_ASCII bit, which is resolved by
 * reflection once when the class loads.
 */
package com.bralerix.inputmethod.compat;

import android.view.inputmethod.EditorInfo;

import java.lang.reflect.Field;

public final class EditorFlags {
    // EditorInfo.IME_FLAG_FORCE_ASCII APIs
    private static final Field forceAsciiField =
            CompatUtils.findField(EditorInfo.class, "IME_FLAG_FORCE_ASCII");
    private static final Integer forceAsciiFlag = (Integer) CompatUtils.getFieldValue(
            null, null, forceAsciiField);

    public static boolean hasForceAsciiFlag(int imeOptions) {
        if (forceAsciiFlag == null) {
            // Compatibility mode.
            return false;
        }
        // This is a bitwise test, so other option bits set alongside the flag do not affect the
        // result.
        return (imeOptions & forceAsciiFlag) != 0;
    }
}
