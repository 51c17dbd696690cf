package com.nordara.voice;

/**
 * One read of recorded PCM waiting in VadDetector's queue.
 */
public class VoiceChunk {
    private int index;
    private byte[] data;

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Keeps the array it is given, not a copy.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
