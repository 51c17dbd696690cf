/*
 * Declares an empty interface with no methods, usable as a marker type.
 */
package com.bralerix.inputmethod.keyboard.ui.option.callback;

public interface OptionCallback {
}
