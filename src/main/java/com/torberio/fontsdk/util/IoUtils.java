package com.torberio.fontsdk.util;

import java.io.Closeable;

public class IoUtils {

    /** Closes a stream or file, if any, and ignores a failure to close. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Every exception is caught, so a close in a finally block never hides the real error.
            closeable.close();
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
    }
}
