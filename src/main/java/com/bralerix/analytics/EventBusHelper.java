package com.bralerix.analytics;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * The app's screens that work on the keyboard are restricted until the user has enabled the
 * keyboard in the system; handling the restriction opens the system's keyboard settings.
 */
public class EventBusHelper {
    private static final EventBusHelper instance = new EventBusHelper();

    public static EventBusHelper getInstance() {
        return instance;
    }

    /**
     * Restricted unless some enabled input method belongs to this app's package.
     */
    public boolean isRestricted(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (info.getPackageName().equals(context.getPackageName())) {
                return false;
            }
        }
        return true;
    }

    public void handleRestricted(Context context) {
        // NEW_TASK lets the settings open from a context that is not an activity, such as the
        // input method service.
        context.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
