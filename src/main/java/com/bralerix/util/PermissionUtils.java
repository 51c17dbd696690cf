package com.bralerix.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Permission checks.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** Whether this app's package holds the permission. */
    public static boolean hasPermission(Context context, String permission) {
        // A runtime permission the user has revoked reads as not granted.
        return context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }
}
