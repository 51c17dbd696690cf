package com.bralerix.inputmethod.keyboard;

/**
 * The gesture settings the keyboard types with, taken again at each input start.
 */
public final class KeyboardSettingsApplier {
    public static boolean gestureInputEnabled;
    public static boolean gesturePreviewTrail;

    private KeyboardSettingsApplier() {
    }

    /**
     * The two values are set together; nothing else in this class changes them.
     */
    public static void apply(boolean gestureInput, boolean previewTrail) {
        gestureInputEnabled = gestureInput;
        gesturePreviewTrail = previewTrail;
    }
}
