package com.bralerix.subtype;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.bralerix.download.DownloadInfo;
import com.bralerix.download.DownloadListenerAdapter;
import com.bralerix.download.DownloadTask;
import com.bralerix.model.app.DictDownloadData;

/**
 * Listen to language package loading results
 */
public class DictDownloadListener extends DownloadListenerAdapter {

    /**
     * Download start time
     */
    protected long startTime;

    protected final DictDownloadData data;

    public DictDownloadListener(DictDownloadData data) {
        this.data = data;
    }

    @Override
    public void onPending(DownloadInfo task) {
        super.onPending(task);
        // Elapsed realtime is taken when the task goes pending, so the start time is not affected
        // by wall-clock changes.
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Fail to download
     *
     * @param task Download task
     */
    @Override
    public void onError(DownloadTask download, final DownloadInfo task, int errorCode) {
        super.onError(download, task, errorCode);
        // Every failed download counts toward the shared failure limit that makes later automatic
        // downloads stop for the rest of the 8-hour window.
        DictDownloadManager.getInstance().recordDownloadFailure();
    }

    @Override
    public void onProgress(DownloadInfo task) {
        super.onProgress(task);
    }

    /**
     * Language pack downloaded, install it
     *
     * @param task Download task
     */
    @Override
    public void onComplete(DownloadTask download, final DownloadInfo task) {
        super.onComplete(download, task);
        // Installing runs only after the download has completed; failures never reach this step.
        install(task);
    }

    /**
     * Install language pack
     *
     * @param task Download task
     */
    protected void install(final DownloadInfo task) {
        // The thread pool executor lets several language packs unpack at once instead of queuing
        // behind the serial default.
        new DictInstallTask(task, data)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
