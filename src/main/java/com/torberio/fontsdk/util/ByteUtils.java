/*
 * Converts between a long and eight bytes in little-endian order, lowest byte first, so
 * bytesToLong undoes longToBytes.
 */
package com.torberio.fontsdk.util;

public class ByteUtils {

    /**
     * long to byte[8]
     */
    public static byte[] longToBytes(long x) {
        long temp = x;
        byte[] b = new byte[8];
        for (int i = 0; i < b.length; i++) {
            // Masking keeps the low eight bits of what is left. For example, 0x0102 gives
            // b[0]=0x02, b[1]=0x01 and zeros after that.
            b[i] = new Long(temp & 0xff).byteValue();// 将最低位保存在最低位
            temp = temp >> 8; // 向右移8位
        }
        return b;
    }

    /**
     *  byte[8] to  long
     */
    public static long bytesToLong(byte[] b) {
        long s = 0;
        // Needs at least eight bytes. The & 0xff stops sign extension, so (byte)0x80 becomes 128,
        // and then 0x8000 once shifted into byte 1.
        long s0 = b[0] & 0xff;// 最低位
        long s1 = b[1] & 0xff;
        long s2 = b[2] & 0xff;
        long s3 = b[3] & 0xff;
        long s4 = b[4] & 0xff;
        long s5 = b[5] & 0xff;
        long s6 = b[6] & 0xff;
        long s7 = b[7] & 0xff;

        // s0不变
        s1 <<= 8;
        s2 <<= 16;
        s3 <<= 24;
        s4 <<= 8 * 4;
        s5 <<= 8 * 5;
        s6 <<= 8 * 6;
        s7 <<= 8 * 7;
        s = s0 | s1 | s2 | s3 | s4 | s5 | s6 | s7;
        return s;
    }

}
