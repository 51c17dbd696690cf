/*
 * Stand-in: the Speex codec is a native library that can't be had here. This keeps the frame size
 * the code uses (320 samples, 20 ms at 16 kHz) and encodes plainly, with no codec: the high byte of
 * every other sample (8 kHz, 8 bits), so a frame is 160 bytes and fits VadDetector's one-byte
 * length prefix and its 8000-byte block.
 */
package com.nordara.androidspeex;

public class Speex {
    private static final int FRAME_SIZE = 320;

    public void init() {
    }

    public int getFrameSize() {
        return FRAME_SIZE;
    }

    /** Encodes size samples of in, from offset, into out; returns the bytes written. */
    public int encode(short[] in, int offset, byte[] out, int size) {
        int length = 0;
        for (int i = 0; i < size; i += 2) {
            out[length++] = (byte) (in[offset + i] >> 8);
        }
        return length;
    }

    public void close() {
    }
}
