// Stand-in: ReLinker, a native library loader. Native libraries can't be had here, so loading one
// asks the system loader only and fails as it does.
package com.getkeepsafe.relinker;

import android.content.Context;

public class ReLinker {

    public static void loadLibrary(Context context, String library) {
        System.loadLibrary(library);
    }
}
