package com.nordara.voice.recognition;

import java.util.List;

/**
 * What the speech server recognised: its transcripts, best first.
 */
public interface RecognitionResult {
    /**
     * Transcripts as the server ranked them; the first entry is the top guess.
     */
    List<String> getResults();

    String getName();

    /** The keyboard's name for getName: the file the result's audio was kept in, if any. */
    default String getFilePath() {
        // Returns getName unchanged; overriding only this would let the two names differ.
        return getName();
    }
}
