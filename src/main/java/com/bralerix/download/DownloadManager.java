package com.bralerix.download;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts downloads and keeps each one while it runs: a file download under its URL, a list
 * download under its name. A task leaves when it completes, fails or is stopped.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return instance;
    }

    /** A file download from url to the file at path. */
    public DownloadTask createTask(String url, String path) {
        return new DownloadTask(url, path);
    }

    /** A list download of urls into the folder dir, known by name. */
    public DownloadTask createTask(String name, String dir, List<String> urls) {
        return new ListDownloadTask(dir, name, urls);
    }

    public void enqueue(final DownloadTask task) {
        final String key = keyOf(task);
        // A task under the same key replaces the one kept before.
        tasks.put(key, task);
        // The listener goes on before start, so no early callback is missed; it removes the key
        // only while it still maps to this task, so a newer task under that key stays.
        task.addListener(new DownloadListenerAdapter() {
            @Override
            public void onComplete(DownloadTask t, DownloadInfo info) {
                tasks.remove(key, task);
            }

            @Override
            public void onError(DownloadTask t, DownloadInfo info, int error) {
                tasks.remove(key, task);
            }

            @Override
            public void onPause(DownloadTask t, DownloadInfo info) {
                tasks.remove(key, task);
            }
        });
        task.start();
    }

    public void addTask(DownloadTask task) {
        enqueue(task);
    }

    public DownloadTask getTask(String key) {
        // ConcurrentHashMap rejects a null key, hence the check.
        return key == null ? null : tasks.get(key);
    }

    public DownloadTask findTask(String url) {
        // Compares info URLs; a list download's URL is its folder, not its name.
        for (DownloadTask task : tasks.values()) {
            if (task.getInfo().getUrl().equals(url)) {
                return task;
            }
        }
        return null;
    }

    public void removeTask(DownloadTask task) {
        task.pause();
        tasks.remove(keyOf(task), task);
    }

    private static String keyOf(DownloadTask task) {
        DownloadInfo info = task.getInfo();
        return info.getUrlList() != null ? info.getFileName() : info.getUrl();
    }
}
