/*
 * Loads an RNN model from a file path: it reads and validates the header, then the body, and
 * reports the three vocabulary maps and the model bytes through the callback. A header, version,
 * body or read failure deletes the model file and calls onFailure. The finally block closes the
 * file whenever it was opened.
 */
package com.android.inputmethod.core.rnn;

import android.content.Context;
import android.util.Log;

import com.bralerix.util.LogUtils;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * model file loader
 */

public class RnnModelFileLoader extends RnnAsyncModelLoader {

    private RnnModelHeader header = null;

    private RnnModelBody body = null;

    private String modelPath;

    public RnnModelFileLoader(String modelPath) {
        super();
        this.modelPath = modelPath;
    }

    @Override
    protected void loadInternal(Context context, LoadCallback callback) {
        RandomAccessFile randomAccessFile = null;
        try {
            // Opened read-only. A missing file throws here and goes to the catch below, which also
            // deletes the path.
            randomAccessFile = new RandomAccessFile(new File(modelPath), "r");
            ModelFileReader modelFileReader = new ModelFileReader(randomAccessFile);
            this.header = new RnnModelHeader();
            this.header.readHeader(modelFileReader);
            // The header is invalid when any of the four sections was absent or had no positive
            // size.
            if (!this.header.isValid()) {
                LogUtils.reportException("RNNModelFileLoader",
                        new Exception("model file header error"));
                new File(this.modelPath).delete();
                callback.onFailure();
                return;
            }
            // Versions below 1 are rejected in the same way, but without an exception report.
            if (this.header.getVersion() < 1) {
                new File(this.modelPath).delete();
                callback.onFailure();
                return;
            }
            // The constructor takes word, letter, out.
            this.body = new RnnModelBody(this.header, this.wordIndex, this.letterIndex,
                    this.outIndex);
            this.body.load(modelFileReader);
            // Success depends only on the model bytes. A vocabulary that failed its checksum
            // leaves its map empty and still reaches onSuccess.
            if (this.body.hasModel()) {
                if (callback != null) {
                    callback.onSuccess(this.letterIndex,
                            this.wordIndex, this.outIndex, this.body.getModelBytes());
                }
                return;
            }
            LogUtils.reportException("RNNModelFileLoader",
                    new Exception("model file body error"));
            new File(this.modelPath).delete();
            callback.onFailure();
        } catch (Exception e2) {
            Log.e("RNNModelFileLoader", "loadInternal", e2);
            LogUtils.reportExceptionWithMessage("RNNModelFileLoader", "model file load exception", e2);
            new File(this.modelPath).delete();
            callback.onFailure();
            return;
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception e3) {
                    Log.e("RNNModelFileLoader", "close", e3);
                }
            }
        }
    }
}
