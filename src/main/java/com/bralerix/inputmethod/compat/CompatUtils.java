/*
 * Reflection helpers that turn lookup and read failures into null or a caller-supplied default
 * instead of exceptions; callers pair findField with getFieldValue to probe for platform
 * constants.
 */
package com.bralerix.inputmethod.compat;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;

public final class CompatUtils {
    private static final String TAG = "CompatUtils";

    public static Object getFieldValue(final Object receiver, final Object defaultValue,
            final Field field) {
        if (null == field) return defaultValue;
        try {
            // A null receiver works only for static fields; any failure, such as a type or access
            // error, is logged and the default is returned.
            return field.get(receiver);
        } catch (Exception e) {
            Log.e(TAG, "Exception in getFieldValue", e);
        }
        return defaultValue;
    }

    public static Field findField(final Class<?> clazz, final String name) {
        if (clazz == null || TextUtils.isEmpty(name)) {
            return null;
        }
        Field f = null;
        try {
            f = clazz.getField(name);
        } catch (SecurityException e) {
            // Field is not accessible; fall through to null.
        } catch (NoSuchFieldException e) {
            // Field does not exist on this platform; fall through to null.
        }
        return f;
    }
}
