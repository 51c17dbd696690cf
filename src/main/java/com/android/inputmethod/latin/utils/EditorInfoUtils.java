package com.android.inputmethod.latin.utils;

import android.view.inputmethod.EditorInfo;

/**
 * The action the enter key takes in an editor: the editor's own action label (256, when it has
 * one), no action when the editor asks for enter, or the action of its IME options.
 */
public final class EditorInfoUtils {
    public static final int IME_ACTION_CUSTOM_LABEL = 256;

    private EditorInfoUtils() {
    }

    public static int getImeAction(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return EditorInfo.IME_ACTION_NONE;
        }
        // An action label wins even over the no-enter flag.
        if (editorInfo.actionLabel != null) {
            return IME_ACTION_CUSTOM_LABEL;
        }
        // The flag is checked before the action bits, so it hides any action they name.
        if ((editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return EditorInfo.IME_ACTION_NONE;
        }
        int action = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
        // Unspecified is reported as none, so callers get one value for no action.
        return action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_NONE : action;
    }
}
