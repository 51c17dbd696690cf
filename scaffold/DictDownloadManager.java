/*
 * Scaffold, not the app's code: src/main/java/com/bralerix/subtype/DictDownloadManager.java stays
 * out of the build until the languages issue brings in the dictionary downloads. This placeholder
 * has only what the compiled code calls: it checks for no updates. Delete it when the real file
 * joins the build.
 */
package com.bralerix.subtype;

public class DictDownloadManager {
    private static final DictDownloadManager instance = new DictDownloadManager();

    public static DictDownloadManager getInstance() {
        return instance;
    }

    public void checkUpdates() {
    }
}
