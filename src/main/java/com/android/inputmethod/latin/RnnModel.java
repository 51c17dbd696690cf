package com.android.inputmethod.latin;

import android.content.Context;

import com.android.inputmethod.core.rnn.RnnAsyncModelLoader;
import com.android.inputmethod.core.rnn.RnnModelFileLoader;

import java.util.Collections;
import java.util.Map;

/**
 * One locale's RNN model, loaded from its file in the background: the letter, word and output
 * vocabularies and the network's bytes. Running the network is the native rnn_dict library's
 * work; without it the model predicts no word.
 */
public class RnnModel {
    /**
     * Volatile: the load callback writes it, and isReady reads it without a lock.
     */
    private volatile boolean ready;
    private RnnModelFileLoader loader;
    private Map<String, Integer> wordIndex = Collections.emptyMap();
    private Map<Integer, String> outIndex = Collections.emptyMap();
    /**
     * Empty until a load succeeds, so before that every word maps to "<unk>".
     */
    private byte[] modelBytes = new byte[0];

    public void load(Context context, String path) {
        loader = new RnnModelFileLoader(path);
        loader.loadAsync(context, new RnnAsyncModelLoader.LoadCallback() {
            @Override
            public void onSuccess(Map<String, Integer> letterIndex, Map<String, Integer> words,
                    Map<Integer, String> outputs, byte[] bytes) {
                wordIndex = words;
                outIndex = outputs;
                modelBytes = bytes;
                // Set last: a reader that sees ready as true also sees the maps and bytes written
                // above.
                ready = true;
            }

            @Override
            public void onFailure() {
                // A failed load keeps whatever an earlier load stored; only ready drops.
                ready = false;
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** The model's token for a word: the word itself when its vocabulary holds it, else "<unk>". */
    public String toToken(String word) {
        return wordIndex.containsKey(word) ? word : "<unk>";
    }

    /** The words the network gives after the tokens; none without the native library. */
    public String[] predict(String[] tokens) {
        return new String[0];
    }


    public void release() {
        if (loader != null) {
            loader.cancel();
        }
        ready = false;
        // The vocabularies stay after release; only the network's bytes are dropped.
        modelBytes = new byte[0];
    }
}
