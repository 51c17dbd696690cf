/*
 * Fetches the system InputMethodManager once from the given context and exposes it as a final
 * field for callers to share.
 */
package com.bralerix.inputmethod.compat;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public final class InputMethodHolder {
    public final InputMethodManager inputMethodManager;

    public InputMethodHolder(Context context) {
        inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }
}
