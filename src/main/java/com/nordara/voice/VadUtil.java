package com.nordara.voice;

/**
 * The on-device voice check: the chance that a frame of 16-bit PCM samples is speech, from its
 * energy. VadDetector counts frames above 0.2 as speech.
 */
public class VadUtil {
    public static class Config {
        /** The energy in dB (of the mean square sample) at which a frame is as likely speech as not. */
        public float thresholdDb = 50f;
        /** The dB above the threshold that raise the chance from 0.5 to about 0.73. */
        public float slopeDb = 3f;
    }

    public static Config config = new Config();

    public static float speechProbability(float[] pcm, int offset, int length, Config config) {
        // An empty frame counts as silence.
        if (length <= 0) {
            return 0f;
        }
        double sum = 0;
        for (int i = offset; i < offset + length; i++) {
            sum += pcm[i] * pcm[i];
        }
        // The +1 avoids the log of 0: an all-zero frame gives 0 dB and a chance near 0. A mean
        // square of 100000 gives 50 dB, which is a chance of 0.5 with the default config.
        double db = 10 * Math.log10(sum / length + 1);
        return (float) (1 / (1 + Math.exp((config.thresholdDb - db) / config.slopeDb)));
    }
}
