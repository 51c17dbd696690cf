/*
 * Implements every DownloadListener callback as an empty method, so a subclass overrides only the
 * events it needs. DownloadTask's handler invokes these callbacks on the main looper.
 */
package com.bralerix.download;

public class DownloadListenerAdapter implements DownloadListener {

    @Override
    public void onStart(DownloadInfo info) {
    }

    @Override
    public void onPending(DownloadInfo info) {
    }

    @Override
    public void onPause(DownloadTask task, DownloadInfo info) {
    }

    @Override
    public void onReady(DownloadTask task, DownloadInfo info) {
    }

    @Override
    public void onProgress(DownloadInfo info) {
    }

    @Override
    public void onError(DownloadTask task, DownloadInfo info, int error) {
    }

    @Override
    public void onComplete(DownloadTask task, DownloadInfo info) {
    }
}
