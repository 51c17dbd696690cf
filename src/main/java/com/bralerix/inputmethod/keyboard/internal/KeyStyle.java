package com.bralerix.inputmethod.keyboard.internal;

import com.bralerix.model.keyboard.KeyboardLayout;

import java.lang.reflect.Field;

/**
 * A named set of key values from the layouts' styles file: a key that names the style takes each
 * value it does not set itself from the style.
 */
public class KeyStyle {
    private final KeyboardLayout.Key values;

    public KeyStyle(KeyboardLayout.Key values) {
        this.values = values;
    }

    public void applyTo(KeyboardLayout.Key key) {
        try {
            // getFields lists public fields only. A value the key set itself, not null, wins over
            // the style's. A primitive field never reads as null, so it is never copied.
            for (Field field : KeyboardLayout.Key.class.getFields()) {
                if (field.get(key) == null) {
                    field.set(key, field.get(values));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
