/*
 * Registers a Glide model loader so that a `StreamHolder`, an `InputStream` paired with an id, can
 * be loaded like any other model. `registerComponents` maps `StreamHolder` to `InputStream`
 * through `StreamLoaderFactory`. Its `StreamLoader` wraps each holder in a fetcher that returns
 * the held stream, closes it on cleanup and reports the holder's id as its key.
 */
package com.bralerix.glide;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.module.GlideModule;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class which adds a model loader for loading resources from {@link InputStream}s.
 */
public class InputstreamGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder registry) {
        // Do nothing.
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // After this call, Glide hands every `StreamHolder` model to `StreamLoaderFactory`.
        glide.register(StreamHolder.class, InputStream.class, new StreamLoaderFactory());
    }

    /**
     * Factory for {@link StreamLoader}.
     */
    public static class StreamLoaderFactory implements ModelLoaderFactory<StreamHolder, InputStream> {

        public StreamLoaderFactory() { }

        @Override
        public ModelLoader<StreamHolder, InputStream> build(Context context, GenericLoaderFactory factories) {
            // The loader keeps no state, so building a fresh one each time is enough.
            return new StreamLoader();
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Loader that accepts a {@link StreamHolder} and returns a simple wrapper around that data.
     */
    public static class StreamLoader implements StreamModelLoader<StreamHolder> {

        public StreamLoader() { }

        @Override
        public DataFetcher<InputStream> getResourceFetcher(StreamHolder model, int width, int height) {
            return buildFetcher(model, width, height);
        }

        public DataFetcher<InputStream> buildFetcher(final StreamHolder holder, int width, int height) {
            return new DataFetcher<InputStream>() {
                @Override
                public InputStream loadData(Priority priority) throws Exception {
                    // The held stream is returned as is, so reading starts at its current
                    // position, and a holder without a stream yields null.
                    return holder.getStream();
                }

                @Override
                public void cleanup() {
                    // The stream is closed once Glide is done with it, so the same holder needs a
                    // new stream before another load.
                    try {
                        if (holder.getStream() != null){
                            holder.getStream().close();
                        }
                    } catch (IOException e) {
                        Log.w("PassthroughDataFetcher", "Cannot clean up after stream", e);
                    }
                }

                @Override
                public String getId() {
                    // Glide keys its caches by this id, so holders carrying different images need
                    // different ids.
                    return holder.getId();
                }

                @Override
                public void cancel() {
                    // Do nothing.
                }
            };
        }
    }

    /**
     * A simple wrapper around {@link InputStream}.
     */
    public static class StreamHolder {
        /**
         * Both fields are set through the setters before loading; nothing here copies or resets
         * them.
         */
        private InputStream stream;
        private String id;

        public InputStream getStream() {
            return stream;
        }

        public String getId() {
            return id;
        }

        public void setStream(InputStream stream) {
            this.stream = stream;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
