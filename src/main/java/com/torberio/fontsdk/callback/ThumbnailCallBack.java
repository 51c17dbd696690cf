package com.torberio.fontsdk.callback;

import android.graphics.Typeface;

/** Answer of FontManager.loadThumbnail, on the main thread: the font's preview typeface. */
public interface ThumbnailCallBack {
    void onSuccessed(String fontKey, Typeface typeface);

    /**
     * Failure is reported by key, so callers can match it to their request.
     */
    void onFailed(String fontKey, String errorMessage);
}
