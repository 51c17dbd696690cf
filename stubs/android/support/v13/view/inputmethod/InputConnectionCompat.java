// Stand-in: the support library's InputConnectionCompat, handing on to the framework's
// InputConnection.commitContent.
package android.support.v13.view.inputmethod;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class InputConnectionCompat {
    public static final int INPUT_CONTENT_GRANT_READ_URI_PERMISSION = InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;

    public static boolean commitContent(InputConnection inputConnection, EditorInfo editorInfo,
            InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        return inputConnection.commitContent(inputContentInfo.info, flags, opts);
    }
}
