/*
 * Loads the four data sections that an RnnModelHeader locates: three vocabularies and the model
 * bytes. Each section is read whole, checked against the header's MD5 value and then parsed. The
 * vocabularies go into maps owned by the caller: letters and words map text to index, and out maps
 * index to text. A vocabulary that fails its check leaves its map untouched, while a failed model
 * check leaves an empty array, so hasModel reports false.
 */
package com.android.inputmethod.core.rnn;

import android.util.Log;

import com.android.inputmethod.core.dictionary.DictionaryInfoHelper;
import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.bralerix.IMEApplication;
import com.bralerix.util.FileUtils;
import com.bralerix.util.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * rnn model body
 */
public class RnnModelBody {

    private byte[] modelBytes;

    private RnnModelHeader header;

    private final Map<String, Integer> wordIndex;

    private final Map<String, Integer> letterIndex;

    private final Map<Integer, String> outIndex;

    public RnnModelBody(RnnModelHeader header, Map<String, Integer> wordIndex, Map<String,
            Integer> letterIndex, Map<Integer, String> outIndex) {
        this.header = header;
        this.wordIndex = wordIndex;
        this.letterIndex = letterIndex;
        this.outIndex = outIndex;
    }

    /**
     * Receives each parsed entry with its index. Each section in load supplies its own consumer,
     * which writes into its own map.
     */
    private interface VocabConsumer {
        void accept(String line, int lineno);
    }

    /**
     * Reads exactly totalLength bytes from the current position, so the caller must seek to the
     * section first.
     */
    private void readVocab(ModelFileReader dataInput, long totalLength, byte[] totalMd5sum,
            VocabConsumer consumer) throws IOException {
        byte[] totalBytes = dataInput.readBytes(totalLength);
        byte[] check = RnnModelUtils.md5Digest(totalBytes);
        if (!RnnModelUtils.arraysMatch(totalMd5sum, check)) {
            if (LogUtils.isLoggable("RNNModelBody")) {
                Log.v("RNNModelBody", "readLines md5sum failed.");
            }
            return;
        }
        BufferedReader reader;
        // The gzip path decodes as UTF-8, and the plain path uses the platform default charset.
        if (usesGzip()) {
            reader = new BufferedReader(new InputStreamReader(
                    new GZIPInputStream(new ByteArrayInputStream(totalBytes), 4096), "UTF-8"));
        } else {
            reader = new BufferedReader(new InputStreamReader(
                    new ByteArrayInputStream(totalBytes)));
        }
        try {
            String line;
            // gzip vocab: one entry per line, the line number is the index;
            // plain vocab: "entry##index" per line
            if (usesGzip()) {
                int lineno = 0;
                while ((line = reader.readLine()) != null) {
                    consumer.accept(line, lineno++);
                }
            } else {
                while ((line = reader.readLine()) != null) {
                    // For "hello##12" this puts hello with index 12. Lines without ## are skipped,
                    // and any parts after the second are ignored.
                    String[] lineSeg = line.split("##");
                    if (lineSeg.length > 1) {
                        consumer.accept(lineSeg[0], Integer.parseInt(lineSeg[1]));
                    }
                }
            }

        } catch (Exception ex) {
            // A malformed index throws NumberFormatException, which ends the reading early.
            // Entries already passed to the consumer stay in the map.
            Log.e("RNNModelBody", "readLines ", ex);
        } finally {
            FileUtils.closeQuietly(reader);
        }
    }

    /**
     * A dictionary version above 2 for the current locale selects the gzip format. The version is
     * looked up again on each call.
     */
    private boolean usesGzip() {
        return DictionaryInfoHelper.getDictVersion(IMEApplication.getInstance(), 9, 0,
                CurrentLocaleHolder.getInstance().getLocale()) > 2;
    }

    /**
     * Each section is read after a seek to its own offset, so sections may lie in any order in the
     * file. put overwrites earlier entries that have the same key.
     */
    public void load(ModelFileReader dataInput) throws IOException {
        if (LogUtils.isLoggable("RNNModelBody")) {
            Log.v("RNNModelBody", "visit rnn model body");
        }
        dataInput.seekTo(header.getVocabLetterOffset());

        if (LogUtils.isLoggable("RNNModelBody")) {
            Log.v("RNNModelBody", "visit rnn model vocab letter");
        }
        readVocab(dataInput, header.getVocabLetterSize(), header.getVocabLetterBytes(),
                new VocabConsumer() {
                    @Override
                    public void accept(String line, int lineno) {
                        letterIndex.put(line, lineno);
                    }
                });
        if (LogUtils.isLoggable("RNNModelBody")) {
            Log.v("RNNModelBody", "visit rnn model vocab letter " + letterIndex.size());
        }

        dataInput.seekTo(header.getVocabWordOffset());

        if (LogUtils.isLoggable("RNNModelBody")) {
            Log.v("RNNModelBody", "visit rnn model vocab word");
        }
        readVocab(dataInput, header.getVocabWordSize(), header.getVocabWordBytes(),
                new VocabConsumer() {
                    @Override
                    public void accept(String line, int lineno) {
                        wordIndex.put(line, lineno);
                    }
                });
        if (LogUtils.isLoggable("RNNModelBody")) {
            Log.v("RNNModelBody", "visit rnn model vocab word " + wordIndex.size());
        }

        dataInput.seekTo(header.getVocabOutOffset());

        if (LogUtils.isLoggable("RNNModelBody")) {
            Log.v("RNNModelBody", "visit rnn model vocab out");
        }
        readVocab(dataInput, header.getVocabOutSize(), header.getVocabOutBytes(),
                new VocabConsumer() {
                    @Override
                    public void accept(String line, int lineno) {
                        outIndex.put(lineno, line);
                    }
                });
        if (LogUtils.isLoggable("RNNModelBody")) {
            Log.v("RNNModelBody", "visit rnn model vocab out " + outIndex.size());
        }

        dataInput.seekTo(header.getModelOffset());

        if (LogUtils.isLoggable("RNNModelBody")) {
            Log.v("RNNModelBody", "visit rnn model file");
        }
        // This is checked the same way as the vocabularies. On a mismatch the array is replaced,
        // not left null, so getModelBytes never returns null after load.
        modelBytes = dataInput.readBytes(header.getModelSize());
        byte[] check = RnnModelUtils.md5Digest(modelBytes);
        if (!RnnModelUtils.arraysMatch(header.getModelBytes(), check)) {
            if (LogUtils.isLoggable("RNNModelBody")) {
                Log.v("RNNModelBody", "rnn model file md5sum failed.");
            }
            modelBytes = new byte[0];
        }
        if (LogUtils.isLoggable("RNNModelBody")) {
            Log.v("RNNModelBody", "visit rnn model file size " + modelBytes.length);
        }
    }

    /**
     * Returns false before load, and after a failed checksum or an empty model section.
     */
    public boolean hasModel() {
        return modelBytes != null && modelBytes.length > 0;
    }

    public byte[] getModelBytes() {
        return modelBytes;
    }
}
