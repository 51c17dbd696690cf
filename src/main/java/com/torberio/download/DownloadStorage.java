package com.torberio.download;

import java.util.HashMap;
import java.util.Map;

/** The downloads under way, by URL: a task's info is saved when its chunks are laid out and dropped when it ends. */
public class DownloadStorage {
    /**
     * The one storage, made on first use under the class lock.
     */
    private static DownloadStorage instance;
    private final Map<String, DownloadInfo> infos = new HashMap<String, DownloadInfo>();

    public static synchronized DownloadStorage getInstance() {
        if (instance == null) {
            instance = new DownloadStorage();
        }
        return instance;
    }

    public synchronized void saveInfo(DownloadInfo info) {
        // One info per URL: saving another for the same URL replaces it.
        infos.put(info.getUrl(), info);
    }

    public synchronized void deleteInfo(DownloadInfo info) {
        // Removes by URL, so it drops whatever info that URL holds, even another object.
        infos.remove(info.getUrl());
    }
}
