package com.nordara.voice.recognition;

/**
 * The text of an error that the recogniser reports to its listener.
 */
public interface MessageProvider {
    /**
     * onConnectionError builds one whose text names the session.
     */
    String getMessage();
}
