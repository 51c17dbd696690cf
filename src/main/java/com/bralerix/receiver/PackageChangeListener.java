package com.bralerix.receiver;

/**
 * Told of an app package added or removed: the broadcast's action and the package name.
 */
public interface PackageChangeListener {
    /**
     * action is the broadcast's action string.
     */
    void onPackageEvent(String action, String pkgName);
}
