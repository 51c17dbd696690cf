package com.bralerix.download;

/**
 * Told of a download task's state, on the main thread.
 */
public interface DownloadListener {
    void onStart(DownloadInfo info);

    void onPending(DownloadInfo info);

    /**
     * DownloadManager drops a task from its running set on onPause, onError and onComplete.
     */
    void onPause(DownloadTask task, DownloadInfo info);

    void onReady(DownloadTask task, DownloadInfo info);

    void onProgress(DownloadInfo info);

    void onError(DownloadTask task, DownloadInfo info, int error);

    void onComplete(DownloadTask task, DownloadInfo info);
}
