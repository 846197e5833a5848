package com.ixtenia.framework;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

/**
 * Fetches {@link GlideUrl}s through an OkHttp {@link Call.Factory}: Glide's okhttp3 integration
 * loader (com.github.bumptech.glide:okhttp3-integration) under the name HttpGlideModule registers.
 */
public class OkHttpUrlLoader extends com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader {

    public OkHttpUrlLoader(@NonNull Call.Factory client) {
        super(client);
    }

    /** Makes loaders that share one client, such as OkGo's OkHttpClient. */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final Call.Factory client;

        public Factory(@NonNull Call.Factory client) {
            this.client = client;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
            // The client belongs to the caller, which may still use it.
        }
    }
}
