package com.nordara.voice.recognition;

import android.content.Context;

/**
 * A recogniser that records the user's speech and reports to one ProbabilityListener. The
 * keyboard creates it, inits it with the language and mode, and starts and stops it.
 */
public interface RecognizerBase {
    void init(Context context, String locale, int mode, String userAgent, String sign);

    void setListener(ProbabilityListener listener);

    void start();

    void stop();

    void release();

    boolean isRecording();

    boolean isListening();

    /** The keyboard's name for isListening. */
    default boolean isBusy() {
        // Same answer as isListening; overriding only this would make the keyboard see another
        // state than the recogniser reports.
        return isListening();
    }
}
