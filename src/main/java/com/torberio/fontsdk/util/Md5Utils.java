/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex digits.
 */
package com.torberio.fontsdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5 method
 */
public class Md5Utils {

    public static String md5(String value) {
        if (value == null) {
            // null gives "". A missing MD5 algorithm also gives "", since the builder is then
            // still empty.
            return "";
        }
        StringBuilder ret = new StringBuilder();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            md5.update(value.getBytes());
            byte b[] = md5.digest();

            int i;
            for (byte bb : b) {
                i = bb;
                // Bytes are signed, so -1 becomes 255 ("ff"). Values under 16 get a leading zero,
                // for example 10 gives "0a".
                if (i < 0)
                    i += 256;
                if (i < 16)
                    ret.append("0");
                ret.append(Integer.toHexString(i));
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

}
