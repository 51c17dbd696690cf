package com.nordara.voice.recognition;

/**
 * Hears what a recogniser does. The keyboard's voice view overrides the first names below; the
 * recogniser and its parts call the second names, which hand each event to the first.
 */
public interface ProbabilityListener {
    /**
     * The three methods without defaults are the ones every listener must implement.
     */
    void onResult(RecognitionResult result);

    void onError(MessageProvider message);

    void onSpeechEnd();

    default void onVolumeChanged(float volume) {
    }

    default void onRecordingStarted(String error) {
    }

    default void onRecordingStopped() {
    }

    default void onSpeechBegin() {
    }

    default void onPartialText(String partial) {
    }

    default void onPartialResult(RecognitionResult result) {
    }

    default void onMark(String mark) {
    }

    /** The input level, from -2.12 (quiet) to 10 (loud). */
    default void onProbability(float rmsdB) {
        onVolumeChanged(rmsdB);
    }

    default void onPartialResult(String partial) {
        onPartialText(partial);
    }

    /** The server's last reply for a phrase. */
    default void onFinalResult(RecognitionResult result) {
        onResult(result);
    }

    default void onSpeechStart() {
        onSpeechBegin();
    }

    default void onStopListening() {
        onRecordingStopped();
    }

    /** The connection to the speech server has closed. */
    default void onClose(String sessionId) {
        // A closed connection is reported like the end of recording; the session id is not passed
        // on.
        onRecordingStopped();
    }

    /**
     * Puts the session id into the error text, so onError can report which session failed.
     */
    default void onConnectionError(final String sessionId) {
        onError(new MessageProvider() {
            @Override
            public String getMessage() {
                return "connection error, session " + sessionId;
            }
        });
    }
}
