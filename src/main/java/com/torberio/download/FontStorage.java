package com.torberio.download;

import android.content.Context;

import com.torberio.fontsdk.FontCenter;
import com.torberio.fontsdk.util.FileUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The font downloads of the app: one DownloadTask per font URL, made, started, listed and dropped
 * here. A task fetches its URL from the server that FontCenter's setting names.
 */
public class FontStorage {
    private static FontStorage instance;
    /**
     * Creation order, which getTasks keeps; a URL made again keeps its first place but holds the
     * new task.
     */
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<String, DownloadTask>();

    /**
     * The first call makes the one instance; context is not used here.
     */
    public static synchronized FontStorage getInstance(Context context) {
        if (instance == null) {
            instance = new FontStorage();
        }
        return instance;
    }

    public synchronized DownloadTask getTask(String url) {
        return tasks.get(url);
    }

    public synchronized DownloadTask createTask(String url, String savePath) {
        // The task fetches the resolved address but is filed under the URL as given, so getTask
        // takes the catalogue URL.
        DownloadTask task = new DownloadTask(FontCenter.resolveUrl(url), savePath);
        tasks.put(url, task);
        return task;
    }

    /** The tasks whose data is of the given class, e.g. Font. */
    public synchronized List<DownloadTask> getTasks(Class<?> dataClass) {
        List<DownloadTask> list = new ArrayList<DownloadTask>();
        for (DownloadTask task : tasks.values()) {
            if (dataClass.isInstance(task.getInfo().getData())) {
                list.add(task);
            }
        }
        return list;
    }

    /**
     * Outside the lock: start may run long without blocking the other calls.
     */
    public void submitTask(DownloadTask task) {
        task.start();
    }

    /** Drops the task, cancelling it if it is not finished; its file stays. */
    public void removeTask(DownloadTask task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            // Removed by value, since the key is the URL as given, not the task's own URL.
            tasks.values().remove(task);
        }
        // States below 5 (idle, ready, running, paused, cancelled) are cancelled; completed and
        // error tasks are left.
        if (task.getInfo().getState() < 5) {
            task.cancel();
        }
    }

    /** Drops the task as removeTask does, and deletes its file. */
    public void deleteTask(DownloadTask task) {
        removeTask(task);
        if (task != null) {
            // Runs after the cancel in removeTask; only the final file is deleted, not the temp
            // file.
            FileUtils.deleteFile(task.getInfo().getFinalPath());
        }
    }
}
