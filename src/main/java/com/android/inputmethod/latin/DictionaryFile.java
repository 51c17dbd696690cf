package com.android.inputmethod.latin;

import java.io.File;

/**
 * A dictionary file on disk that the suggestion engine opens: its path, name and length when it
 * was found, and its version where the name carries one (a downloaded file's name ends in it).
 */
public final class DictionaryFile {
    public final String path;
    public final long length;
    public final String name;
    public final int version;

    private DictionaryFile(String path, long length) {
        this.path = path;
        this.length = length;
        this.name = new File(path).getName();
        // A name like "main_en_52" gives "52"; a name with no '_' is taken whole, since
        // lastIndexOf gives -1 and substring starts at 0.
        String last = name.substring(name.lastIndexOf('_') + 1);
        // One to nine digits always fit an int, so parseInt cannot throw here; any other ending
        // gives version 0.
        this.version = last.matches("\\d{1,9}") ? Integer.parseInt(last) : 0;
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
