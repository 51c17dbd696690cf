/*
 * Binds an extra slot that has no content; bind ignores the model entirely.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.extra;

import com.bralerix.inputmethod.keyboard.ui.model.ExtraModel;

public class EmptyExtraItem extends ExtraItem {
    @Override
    public void bind(ExtraModel extra) {
        // Do nothing.
    }
}
