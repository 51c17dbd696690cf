/*
 * Holds n-gram contexts keyed by word, with a fallback default. withContext adds entries and
 * returns the map so calls can be chained, and getContext looks a word up and returns the default
 * when the word has no entry.
 */
package com.android.inputmethod.core.engine;

import android.text.TextUtils;

import com.nordara.inputmethod.NgramContext;

import java.util.HashMap;
import java.util.Map;

public class NgramContextMap {
    public final Map<String, NgramContext> contexts = new HashMap<>();
    public final String tag = null;

    private final NgramContext defaultContext;

    public NgramContextMap(final NgramContext defaultContext) {
        this.defaultContext = defaultContext;
    }

    public NgramContextMap withContext(final String key, final NgramContext ngramContext) {
        // An empty key or a null context is dropped without notice; a repeated key replaces the
        // earlier context.
        if (!TextUtils.isEmpty(key) && ngramContext != null) {
            contexts.put(key, ngramContext);
        }

        return this;
    }

    public NgramContext getDefaultContext() {
        return defaultContext;
    }

    /**
     * Returns the context stored for the given word, or the default context if none is stored.
     */
    public NgramContext getContext(final String composedWord) {
        if (contexts.containsKey(composedWord)) {
            return contexts.get(composedWord);
        }

        return defaultContext;
    }
}
