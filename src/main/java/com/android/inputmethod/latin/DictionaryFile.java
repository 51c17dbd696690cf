package com.android.inputmethod.latin;

import java.io.File;

/**
 * A dictionary file on disk that the suggestion engine opens: its path, and its length when it was
 * found.
 */
public final class DictionaryFile {
    public final String path;
    public final long length;

    private DictionaryFile(String path, long length) {
        this.path = path;
        this.length = length;
    }

    /** Null for an empty path or a file that isn't there. */
    public static DictionaryFile fromPath(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        return file.isFile() ? new DictionaryFile(path, file.length()) : null;
    }
}
