package com.bralerix.inputmethod.keyboard.data.fun;

import com.bralerix.IMEApplication;
import com.bralerix.util.PreferenceUtils;

/**
 * The category tab the user chose last on the fun board, kept in the preferences.
 */
public class FunTabState {
    /**
     * Stays -1 until a tab is chosen. save() writes whatever is set, -1 included.
     */
    public static int selectedIndex = -1;

    public static void save() {
        PreferenceUtils.putInt(IMEApplication.getInstance(), "fun_tab_selected_index", selectedIndex);
    }
}
