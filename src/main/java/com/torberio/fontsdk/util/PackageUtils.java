/*
 * Asks PackageManager whether a package is installed and what its version code is.
 */
package com.torberio.fontsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {


    public static boolean isPackageInstalled(Context ctx, String pkg_name) {
        boolean unInstall = false;
        PackageManager pkg_man = ctx.getPackageManager();
        PackageInfo pkinfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that path leaves pkinfo null.
            pkinfo = pkg_man.getPackageInfo(pkg_name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            pkinfo = null;
        }
        // unInstall ends true exactly when package info was found, so true means the package is
        // installed.
        if (pkinfo == null) {
            unInstall = false;
        } else {
            unInstall = true;
        }
        return unInstall;
    }

    public static int getVersionCode(Context context, String pkg) {
        int versionCode = 0;
        try {
            PackageInfo p = context.getPackageManager().getPackageInfo(pkg, 0);
            // An unknown package keeps the default of 0, so 0 also stands for not installed.
            versionCode = p.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }
}
