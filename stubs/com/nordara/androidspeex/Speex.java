/*
 * Stand-in: the Speex codec's native library can't be had here. This hands on to the pure-Java
 * Speex encoder of com.tianscar.javasound:javasound-speex: wideband (mode 1) at 16 kHz mono, in
 * frames of 320 samples (20 ms), as VadDetector uses. At quality 8 a frame is encoded into 70 bytes,
 * which fits VadDetector's one-byte length prefix and its 8000-byte block; a shorter last frame is
 * padded with silence.
 */
package com.nordara.androidspeex;

import org.xiph.speex.SpeexEncoder;

public class Speex {
    private SpeexEncoder encoder;

    public void init() {
        encoder = new SpeexEncoder();
        encoder.init(1, 8, 16000, 1);
    }

    public int getFrameSize() {
        return encoder.getFrameSize();
    }

    /** Encodes size samples of in, from offset, into out; returns the bytes written. */
    public int encode(short[] in, int offset, byte[] out, int size) {
        short[] frame = new short[encoder.getFrameSize()];
        System.arraycopy(in, offset, frame, 0, Math.min(size, frame.length));
        encoder.processData(frame, 0, frame.length);
        return encoder.getProcessedData(out, 0);
    }

    public void close() {
        encoder = null;
    }
}
