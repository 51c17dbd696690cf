package com.bralerix.inputmethod.keyboard.ui.option.theme;

/**
 * The look of the option board. The board takes none yet: OptionMenuView.setTheme does nothing.
 */
public class OptionTheme {
}
