/*
 * Parses the header at the start of an RNN model file: a version int, a section count, then that
 * many sections. Each section gives the offset, size and 16-byte checksum of one of three
 * vocabularies or of the model data, and the body loader later seeks to those offsets. readHeader
 * must run before the getters mean anything. Until then offsets stay at -1 and sizes at 0, which
 * isValid treats as missing.
 */
package com.android.inputmethod.core.rnn;

import android.util.Log;

import com.bralerix.util.LogUtils;

import java.io.IOException;

/**
 * rnn model header
 */

public class RnnModelHeader {

    private int version = 0;
    private int sectionCount = 0;

    /**
     * Offset -1 and size 0 mark a section not yet seen, and isValid rejects both.
     */
    private long modelOffset = -1L;
    private long modelSize = 0;

    private byte[] modelBytes = null;

    private byte[] vocabLetterBytes = null;
    private byte[] vocabWordBytes = null;
    private byte[] vocabOutBytes = null;

    private long vocabLetterOffset = -1L;
    private long vocabLetterSize = 0;

    private long vocabWordOffset = -1L;
    private long vocabWordSize = 0;

    private long vocabOutOffset = -1L;
    private long vocabOutSize = 0;

    /**
     * A count of zero or less reads no sections and leaves the header invalid.
     */
    private void readSections(ModelFileReader dataInput) throws IOException {
        sectionCount = dataInput.readInt();
        if (LogUtils.isLoggable("RNNModelHeader")) {
            Log.v("RNNModelHeader", "visit section count " + sectionCount);
        }
        for (int i = 0; i < sectionCount; i++) {
            readSection(dataInput);
        }
    }

    /**
     * Each section starts with a type int and a size int, and sectionSize counts the bytes that
     * follow those two fields.
     */
    private void readSection(ModelFileReader dataInput) throws IOException {
        // A known section's payload is two longs plus a 16-byte checksum: 8 + 8 + 16 = 32 bytes.
        int sectionHeaderSize = 32;
        int sectionType = dataInput.readInt();
        int sectionSize = dataInput.readInt();
        if (LogUtils.isLoggable("RNNModelHeader")) {
            Log.v("RNNModelHeader", "visit readSection " + sectionType);
        }
        // A repeated type overwrites the earlier values, so the last section of each type wins.
        if (sectionType == 1) {
            vocabLetterOffset = dataInput.readLong();
            vocabLetterSize = dataInput.readLong();
            vocabLetterBytes = dataInput.readBytes(16L);
            sectionSize -= sectionHeaderSize;
            if (LogUtils.isLoggable("RNNModelHeader")) {
                Log.v("RNNModelHeader", "visit mVocabLetterOffset " + vocabLetterOffset);
                Log.v("RNNModelHeader", "visit mVocabLetterSize " + vocabLetterSize);
            }
        }
        else if (sectionType == 2) {
            vocabWordOffset = dataInput.readLong();
            vocabWordSize = dataInput.readLong();
            vocabWordBytes = dataInput.readBytes(16L);
            sectionSize -= sectionHeaderSize;
            if (LogUtils.isLoggable("RNNModelHeader")) {
                Log.v("RNNModelHeader", "visit mVocabWordOffset " + vocabWordOffset);
                Log.v("RNNModelHeader", "visit mVocabWordSize " + vocabWordSize);
            }
        }
        else if (sectionType == 3) {
            vocabOutOffset = dataInput.readLong();
            vocabOutSize = dataInput.readLong();
            vocabOutBytes = dataInput.readBytes(16L);
            sectionSize -= sectionHeaderSize;
            if (LogUtils.isLoggable("RNNModelHeader")) {
                Log.v("RNNModelHeader", "visit mVocabOutOffset " + vocabOutOffset);
                Log.v("RNNModelHeader", "visit mVocabOutSize " + vocabOutSize);
            }
        }
        else if (sectionType == 4) {
            modelOffset = dataInput.readLong();
            modelSize = dataInput.readLong();
            modelBytes = dataInput.readBytes(16L);
            sectionSize -= sectionHeaderSize;
            if (LogUtils.isLoggable("RNNModelHeader")) {
                Log.v("RNNModelHeader", "visit mModelOffset " + modelOffset);
                Log.v("RNNModelHeader", "visit mModelSize " + modelSize);
            }
        }
        // Unknown types skip their whole size, and known types skip any bytes past 32. For type 2
        // with size 40, 32 bytes are read and 8 are skipped, which keeps the reader aligned on the
        // next section header.
        if (sectionSize > 0) {
            dataInput.skipBytes(sectionSize);
        }
    }

    public void readHeader(ModelFileReader dataInput) throws IOException {
        // The version is only stored here. RnnModelFileLoader rejects values below 1.
        version = dataInput.readInt();
        if (LogUtils.isLoggable("RNNModelHeader")) {
            Log.v("RNNModelHeader", "visit version " + version);
        }
        readSections(dataInput);
    }

    /**
     * All four sections need a non-negative offset and a positive size. Checksums and version are
     * not examined here.
     */
    public boolean isValid() {
        return vocabLetterOffset >= 0 && vocabLetterSize > 0 && vocabWordOffset >=0
                && vocabWordSize > 0 && vocabOutOffset >= 0 && vocabOutSize > 0
                && modelOffset >= 0 && modelSize > 0;
    }

    public long getVocabOutOffset() {
        return vocabOutOffset;
    }

    public long getVocabOutSize() {
        return vocabOutSize;
    }

    public long getVocabWordOffset() {
        return vocabWordOffset;
    }

    public long getVocabWordSize() {
        return vocabWordSize;
    }

    public long getVocabLetterOffset() {
        return vocabLetterOffset;
    }

    public long getVocabLetterSize() {
        return vocabLetterSize;
    }

    public long getModelOffset() {
        return modelOffset;
    }

    public long getModelSize() {
        return modelSize;
    }

    public byte[] getModelBytes() {
        return modelBytes;
    }

    public byte[] getVocabLetterBytes() {
        return vocabLetterBytes;
    }

    public byte[] getVocabWordBytes() {
        return vocabWordBytes;
    }

    public byte[] getVocabOutBytes() {
        return vocabOutBytes;
    }

    public int getVersion() {
        return version;
    }
}
