package com.bralerix.inputmethod.keyboard.gif;

/**
 * Told when a shared GIF or sticker starts downloading, and when it was handed on or could not be.
 */
public interface GifShareCallback {
    /**
     * Called on the sharing caller's thread, before the background work starts.
     */
    void onPreShare();

    /**
     * onFailed and onFinish come on the main thread; each share gets exactly one of them.
     */
    void onFailed();

    void onFinish();
}
