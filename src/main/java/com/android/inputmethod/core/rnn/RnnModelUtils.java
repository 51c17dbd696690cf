/*
 * Checksum helpers used by the model header and body readers: a sampled MD5 digest and a
 * byte-array comparison.
 */
package com.android.inputmethod.core.rnn;

import android.util.Log;

import java.security.MessageDigest;

/**
 * rnn model utils
 */

public class RnnModelUtils {

    /**
     * Two null or empty arrays match, and one empty array never matches a non-empty one. Otherwise
     * only the first min(length) bytes are compared, so an array matches any longer array that it
     * is a prefix of.
     */
    public static boolean arraysMatch(byte[] array1, byte[] array2) {
        if (array1 == null || array1.length == 0) {
            if (array2 == null || array2.length == 0) {
                return true;
            }
            return false;
        } else if (array2 == null || array2.length == 0) {
            return false;
        }
        int n = Math.min(array1.length, array2.length);
        for (int i = 0; i < n; i++) {
            if (array1[i] != array2[i]) {
                return false;
            }
        }
        return true;
    }

    public static byte[] md5Digest(byte[] data) {
        // Null or empty data yields null, which arraysMatch treats as equal to a null or empty
        // expected checksum.
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            int md5DataLen = 4096;
            if (data.length <= md5DataLen) {
                return md5Digest.digest(data);
            }
            // large data: digest only the head, a middle part and the tail
            byte[] md5Data = new byte[md5DataLen];
            int headSize = 1024;
            int tailSize = 1024;
            int partSize = md5DataLen - headSize - tailSize;
            System.arraycopy(data, 0, md5Data, 0, headSize);
            // For 10000 bytes the middle part starts at 1024 + (10000 - 4096) / 2 = 3976 and
            // covers 2048 bytes, and the tail is taken from 8976.
            System.arraycopy(data, tailSize +
                    (data.length - md5DataLen) / 2, md5Data, headSize, partSize);
            System.arraycopy(data, data.length - tailSize,
                    md5Data, md5Data.length - tailSize, tailSize);
            return md5Digest.digest(md5Data);
        } catch (Exception e) {
            Log.e("RNNModelUtils", "getMD5ByteArray", e);
            return null;
        }
    }
}
