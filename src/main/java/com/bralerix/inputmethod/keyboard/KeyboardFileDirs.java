package com.bralerix.inputmethod.keyboard;

import android.content.Context;

import com.bralerix.util.FileUtils;

import java.io.File;

/**
 * Where the keyboard layouts of installed language packs are kept: layouts/NAME.json under the
 * app's files, read before the layouts shipped in assets.
 */
public final class KeyboardFileDirs {

    private KeyboardFileDirs() {
    }

    /**
     * The layouts folder under the app's files, holding one NAME.json per layout.
     */
    public static File getKeyboardDir(Context context) {
        return FileUtils.getFilesSubDir(context, "layouts");
    }
}
