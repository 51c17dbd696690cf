package com.android.inputmethod.core.dictionary;

import java.io.File;

/**
 * Whether a file can serve as a dictionary: a readable, non-empty regular file. Its size against
 * the expected one is checked by DictionaryInfoHelper.
 */
final class DictFileValidator {

    private DictFileValidator() {
    }

    static boolean isValidDictFile(File file) {
        // A null file, a directory or a zero-byte file fails; the size is not checked against
        // anything here.
        return file != null && file.isFile() && file.canRead() && file.length() > 0;
    }
}
