/*
 * Scaffold, not the app's code: com.bralerix.inputmethod.keyboard.ui.helper.AssetUtils is
 * missing; the function strip issue writes it with the player emoji it serves. This placeholder
 * has only what the compiled code calls: there are no assets to load. Delete it when the real
 * class is written.
 */
package com.bralerix.inputmethod.keyboard.ui.helper;

import android.content.Context;

public class AssetUtils {
    public static void loadAssets(Context context) {
    }
}
