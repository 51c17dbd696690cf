package com.bralerix.download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The info of each download that has blocks recorded, by URL.
 */
class DownloadStorage {
    private static final DownloadStorage instance = new DownloadStorage();

    private final Map<String, DownloadInfo> infos = new ConcurrentHashMap<>();

    static DownloadStorage getInstance() {
        return instance;
    }

    void saveInfo(DownloadInfo info) {
        // Keyed by URL: saving another info with the same URL replaces the first.
        infos.put(info.getUrl(), info);
    }

    void removeInfo(DownloadInfo info) {
        infos.remove(info.getUrl());
    }
}
