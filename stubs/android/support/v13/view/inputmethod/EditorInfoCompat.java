// Stand-in: the support library's EditorInfoCompat, reading the framework's
// EditorInfo.contentMimeTypes.
package android.support.v13.view.inputmethod;

import android.view.inputmethod.EditorInfo;

public class EditorInfoCompat {

    public static String[] getContentMimeTypes(EditorInfo editorInfo) {
        return editorInfo.contentMimeTypes != null ? editorInfo.contentMimeTypes : new String[0];
    }
}
