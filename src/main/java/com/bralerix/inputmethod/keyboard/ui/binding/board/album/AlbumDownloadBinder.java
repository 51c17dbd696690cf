/*
 * Drives the download control of one background album item. It shows the download button, the
 * progress spinner or neither, depending on whether the album is downloaded, downloading or
 * neither. Tapping the button asks the background manager to download the album with the shared
 * listener. That listener swaps the button for the spinner when the download is pending and hides
 * both when it completes. onBind also attaches the listener to an existing task found by album
 * name, and onUnbind detaches it from that task.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.board.album;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.background.BackgroundManager;
import com.bralerix.download.DownloadInfo;
import com.bralerix.download.DownloadListener;
import com.bralerix.download.DownloadManager;
import com.bralerix.download.DownloadTask;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.model.app.BgAlbum;

public class AlbumDownloadBinder extends ItemBinder {
    private View downloadButton;
    private ProgressBar progressBar;
    private BgAlbum album;

    private View.OnClickListener downloadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            BackgroundManager.getInstance().downloadAlbum(viewFinder.getContext(), album, downloadListener);
        }
    };

    /**
     * One listener instance serves both new downloads and existing tasks, so removeListener in
     * onUnbind finds the same object that was added.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onProgress(DownloadInfo info) {

        }

        @Override
        public void onPending(DownloadInfo info) {
            downloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReady(DownloadTask task, DownloadInfo info) {

        }

        @Override
        public void onStart(DownloadInfo info) {

        }

        @Override
        public void onPause(DownloadTask task, DownloadInfo info) {

        }

        @Override
        public void onComplete(DownloadTask task, DownloadInfo info) {
            progressBar.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
        }

        @Override
        public void onError(DownloadTask task, DownloadInfo info, int errorCode) {
            // An error only shows a toast; the visibility of the button and the spinner is left as
            // it was.
            KeyboardAccess.showToastById(R.string.download_failed, Toast.LENGTH_LONG);
        }
    };

    @Override
    protected void onBind(Object value) {
        this.album = (BgAlbum)value;
        downloadButton = viewFinder.find(R.id.download).getView();
        progressBar = viewFinder.find(R.id.progress_bar).asProgressBar();
        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(viewFinder.getContext(), R.color.primary_color), PorterDuff.Mode.SRC_IN);
        // A downloaded album shows neither control. INVISIBLE keeps both controls' space in the
        // layout.
        if (this.album.downloaded) {
            downloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else if (BackgroundManager.getInstance().isDownloading(this.album)) {
            downloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            // The click listener is installed only in this branch, when the album is neither
            // downloaded nor being downloaded.
            downloadButton.setOnClickListener(downloadClickListener);
        }
        // Tasks are looked up by album name, so a download started before this bind still updates
        // this item.
        DownloadTask task = DownloadManager.getInstance().getTask(this.album.name);
        if (null != task) {
            task.addListener(downloadListener);
        }
    }

    @Override
    protected void onUnbind() {
        // Uses the album stored by the last onBind, so onUnbind must follow an onBind.
        DownloadTask task = DownloadManager.getInstance().getTask(this.album.name);
        if (null != task) {
            task.removeListener(downloadListener);
        }
    }
}
