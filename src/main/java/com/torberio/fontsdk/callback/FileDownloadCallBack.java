package com.torberio.fontsdk.callback;

/**
 * Events of a one-file download (DownloadManager). handleFile runs on the download thread once the
 * file is saved; the others run on the thread that made the download.
 */
public interface FileDownloadCallBack {
    void onStart();

    void onLoading(long downloaded, long total);

    void onSuccess(String filePath);

    void onFailure(Exception e);

    /**
     * Runs on the download thread, so slow file work can be done here.
     */
    void handleFile(String filePath);
}
