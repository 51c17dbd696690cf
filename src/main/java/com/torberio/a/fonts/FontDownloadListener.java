/*
 * Relays download task lifecycle events to registered font callbacks. Each handler casts the
 * task's attached data to Font, takes its font key and calls the matching method on every
 * registered callback, in registration order. onIdle does nothing. addCallback and removeCallback
 * edit the callback list, and addCallback skips a callback already present.
 */
package com.torberio.a.fonts;

import com.torberio.a.error.DownloadError;
import com.torberio.download.DownloadInfo;
import com.torberio.download.DownloadTask;
import com.torberio.download.TaskListener;
import com.torberio.fontsdk.bean.Font;
import com.torberio.fontsdk.callback.FontDownloadCallBack;

import java.util.ArrayList;
import java.util.List;

public class FontDownloadListener implements TaskListener {

    /**
     * Ordered by registration, and kept free of duplicates by addCallback, so each registered
     * callback receives each event once.
     */
    private List<FontDownloadCallBack> callbacks = new ArrayList<FontDownloadCallBack>();

    @Override
    public void onIdle(DownloadInfo task) {

    }

    @Override
    public void onPaused(DownloadTask download, DownloadInfo task) {
        // Assumes the task data is a Font. Any other type throws ClassCastException before any
        // callback is called.
        Font font = (Font)task.getData();
        for(int i=0;i<callbacks.size();i++){
            callbacks.get(i).paused(font.getFontKey());
        }
    }

    @Override
    public void onError(DownloadTask download, DownloadInfo task, int errorCode) {
        Font font = (Font)task.getData();
        for(int i=0;i<callbacks.size();i++){
            // The raw code is passed along with its text from DownloadError, e.g. code 2 is sent
            // with "connect failed".
            callbacks.get(i).onFailed(font.getFontKey(), errorCode, DownloadError.getErrorMessage(errorCode));
        }
    }

    public void addCallback(FontDownloadCallBack callback){
        if(!callbacks.contains(callback)){
            this.callbacks.add(callback);
        }
    }

    @Override
    public void onReady(DownloadInfo task) {
        Font font = (Font)task.getData();
        for(int i=0;i<callbacks.size();i++){
            callbacks.get(i).waited(font.getFontKey());
        }
    }

    @Override
    public void onCancelled(DownloadTask download, DownloadInfo task) {
        Font font = (Font)task.getData();
        for(int i=0;i<callbacks.size();i++){
            callbacks.get(i).canceled(font.getFontKey());
        }
    }

    public void removeCallback(FontDownloadCallBack callback){
        if(callbacks.contains(callback)){
            this.callbacks.remove(callback);
        }
    }
    @Override
    public void onRunning(DownloadInfo task) {
        Font font = (Font)task.getData();
        for(int i=0;i<callbacks.size();i++){
            // Reports bytes downloaded so far and the total length, both read from the task info
            // at the moment of the event.
            callbacks.get(i).onUpgrade(font.getFontKey(),task.getDownloaded(),task.getLength());
        }
    }

    @Override
    public void onCompleted(DownloadTask download, DownloadInfo task) {
        Font font = (Font)task.getData();
        for(int i=0;i<callbacks.size();i++){
            callbacks.get(i).onSucceed(font.getFontKey(),task.getFinalPath());
        }
    }
}
