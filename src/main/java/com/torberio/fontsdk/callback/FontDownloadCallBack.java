package com.torberio.fontsdk.callback;

/** Events of a font download, keyed by the font key, on the main thread. */
public interface FontDownloadCallBack {
    /**
     * Every event names the font by key, so one callback can serve several downloads.
     */
    void onStart(String fontKey);

    void waited(String fontKey);

    void onUpgrade(String fontKey, long downloaded, long total);

    void paused(String fontKey);

    void canceled(String fontKey);

    void onSucceed(String fontKey, String filePath);

    void onFailed(String fontKey, int errorCode, String errorMessage);
}
