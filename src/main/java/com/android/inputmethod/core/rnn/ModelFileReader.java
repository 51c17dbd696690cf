/*
 * Reads big-endian ints, longs and runs of bytes from a random-access file through one shared file
 * pointer that seekTo moves. The header and body readers seek to a section offset and then read
 * its fields in order.
 */
package com.android.inputmethod.core.rnn;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Model File Reader
 */

public class ModelFileReader {

    private int bufferSize = 4096;

    private byte[] buffer = new byte[bufferSize];

    private RandomAccessFile file;

    public ModelFileReader(RandomAccessFile file) {
        this.file = file;
    }

    /**
     * Joins four bytes, high byte first. A -1 from any read makes the OR negative, so a short read
     * throws instead of returning a partial value.
     */
    public int readInt() throws IOException {
        int ch1 = file.read();
        int ch2 = file.read();
        int ch3 = file.read();
        int ch4 = file.read();
        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }
        return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
    }

    public void skipBytes(int size) throws IOException {
        file.skipBytes(size);
    }

    /**
     * Returns at most partSize bytes, and fewer if end of file comes first. The reused buffer caps
     * each read at 4096 bytes.
     */
    public byte[] readBytes(long partSize) throws IOException {
        long size = partSize;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        while (size > 0) {
            int readN = file.read(
                    buffer, 0,
                    size > (long) buffer.length ? buffer.length : (int) size);
            if (readN < 0) {
                break;
            }
            if (readN > 0) {
                outputStream.write(buffer, 0, readN);
            }
            size -= (long) readN;
        }
        return outputStream.toByteArray();
    }

    public long readLong() throws IOException {
        // The second int is masked, so a negative low half such as -1 adds 0xFFFFFFFF instead of
        // subtracting one.
        return (((long) readInt()) << 32) + (((long) readInt()) & 4294967295L);
    }

    public void seekTo(long pos) throws IOException {
        file.seek(pos);
    }
}
