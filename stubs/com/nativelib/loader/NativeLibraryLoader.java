// Stand-in: the native library loader. Native libraries can't be had here: loading fails, so the
// callers' Java fallbacks run.
package com.nativelib.loader;

import android.content.Context;

public class NativeLibraryLoader {

    public static void loadLibrary(Context context, String name) {
        throw new UnsatisfiedLinkError("No native library " + name + " in this build");
    }
}
