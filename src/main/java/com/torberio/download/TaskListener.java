package com.torberio.download;

/**
 * Hears a DownloadTask on the main thread, one call for each state the task is in: 0 idle,
 * 1 ready, 2 running (progress), 3 paused, 4 cancelled, 5 completed, 6 and 8 error.
 */
public interface TaskListener {
    void onIdle(DownloadInfo info);

    void onReady(DownloadInfo info);

    /**
     * Called again for each progress report while running.
     */
    void onRunning(DownloadInfo info);

    void onPaused(DownloadTask task, DownloadInfo info);

    void onCancelled(DownloadTask task, DownloadInfo info);

    void onCompleted(DownloadTask task, DownloadInfo info);

    /**
     * Serves both error states, 6 and 8.
     */
    void onError(DownloadTask task, DownloadInfo info, int errorCode);
}
