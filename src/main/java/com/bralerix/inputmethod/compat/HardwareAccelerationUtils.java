/*
 * Reports whether the input method service runs hardware accelerated, choosing the answer by
 * platform API level.
 */
package com.bralerix.inputmethod.compat;

import android.inputmethodservice.InputMethodService;
import android.os.Build;

public final class HardwareAccelerationUtils {

    public static boolean isHardwareAccelerated(InputMethodService dialog) {
        if (Build.VERSION.SDK_INT < 17) {
            return false;
        }

        // From level 17 through 20 the service is asked to enable acceleration and its answer is
        // returned; level 21 and above report true without a call.
        if (Build.VERSION.SDK_INT < 21) return dialog.enableHardwareAcceleration();
        return true;
    }
}
