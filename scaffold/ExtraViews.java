/*
 * Scaffold, not the app's code: src/main/java/com/bralerix/inputmethod/keyboard/ui/helper/
 * ExtraViews.java stays out of the build until the function strip issue brings in the extra
 * items it binds (SocialListItem, GameItem). This placeholder has only what the compiled code
 * calls: there are no extras, so the input board shows none. Delete it when the real file joins
 * the build.
 */
package com.bralerix.inputmethod.keyboard.ui.helper;

import android.content.Context;
import android.view.View;

import com.bralerix.inputmethod.keyboard.ui.binding.ViewBinder;
import com.bralerix.inputmethod.keyboard.ui.model.ExtraModel;

public class ExtraViews {
    public static ExtraModel noneExtra;
    public static ExtraModel currentExtra;

    public static int getExtraHeight(Context context) {
        return 0;
    }

    public static View inflateExtraView(ExtraModel extra, Context context) {
        return null;
    }

    public static ViewBinder bindExtraView(View view, ExtraModel extra) {
        return new ViewBinder(view);
    }

    public static void initExtras() {
    }

    public static void showNoneExtra() {
    }
}
