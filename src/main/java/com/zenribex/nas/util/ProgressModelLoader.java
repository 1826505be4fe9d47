/*
 * Plugs into Glide's stream loading so that each URL load is fetched by a ProgressDataFetcher that
 * carries this loader's progress listener.
 */
package com.zenribex.nas.util;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

/**
 * description：带有进度的Url加载器 <br>
 */
public class ProgressModelLoader implements StreamModelLoader<GlideUrl> {

    public interface ProgressListener {
            /**
             * Receives the bytes read so far, the total content length and whether the transfer
             * has finished.
             */
            void update(long bytesRead, long contentLength, boolean done);
        }

    private ProgressListener progressListener;

    public ProgressModelLoader(ProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // Width and height are ignored, and every fetcher gets the same listener.
        return new ProgressDataFetcher(model,progressListener);
    }

}
