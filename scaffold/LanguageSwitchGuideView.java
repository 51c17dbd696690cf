/*
 * Scaffold, not the app's code: com.bralerix.widget.LanguageSwitchGuideView is missing; the
 * languages issue writes it. This placeholder has only what the compiled code calls: a guide that
 * shows nothing. Delete it when the real class is written.
 */
package com.bralerix.widget;

import android.content.Context;
import android.view.View;

public class LanguageSwitchGuideView extends View {
    public static boolean shown;

    public LanguageSwitchGuideView(Context context) {
        super(context);
    }
}
