/*
 * loadData opens the source, wraps it in ProgressInputStream and hands that stream to Glide; each
 * read updates a byte count and posts a report when the whole percentage changes. cleanup closes
 * the wrapped stream and drops the HTTP connection. cancel only sets a flag, which loadData checks
 * once before asking for the response.
 */
package com.zenribex.nas.util;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Fetches an image for Glide and reports how much of it has been read. The model is an http(s)
 * URL, a file:// URL or a bare file path. The listener hears on the main thread, and only when the
 * length is known.
 */
public class ProgressDataFetcher implements DataFetcher<InputStream> {

    private final GlideUrl url;
    private final ProgressModelLoader.ProgressListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept in fields so cleanup can release them after Glide has read the stream.
     */
    private HttpURLConnection connection;
    private InputStream stream;
    /**
     * Volatile so that a cancel from another thread is seen by loadData.
     */
    private volatile boolean cancelled;

    public ProgressDataFetcher(GlideUrl url, ProgressModelLoader.ProgressListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        String path = url.toStringUrl();
        InputStream in;
        long length;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(path).openConnection();
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // A cancel arriving after this check does not stop the request.
            if (cancelled) {
                return null;
            }
            int code = connection.getResponseCode();
            // Any status outside 200–299 fails; for example, 304 gives 3 and throws.
            if (code / 100 != 2) {
                throw new IOException("Request failed " + code + ": " + path);
            }
            // getContentLength gives -1 when the server sends no length, which later silences the
            // listener.
            length = connection.getContentLength();
            in = connection.getInputStream();
        } else {
            // A missing file has length 0, and FileInputStream then throws.
            File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
            length = file.length();
            in = new FileInputStream(file);
        }
        stream = new ProgressInputStream(in, length);
        return stream;
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public String getId() {
        return url.getCacheKey();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    private void report(final long read, final long length, final boolean done) {
        // length is -1 for an unknown HTTP length or 0 for an empty file; in either case nothing
        // is posted.
        if (listener == null || length <= 0) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.update(read, length, done);
            }
        });
    }

    private class ProgressInputStream extends FilterInputStream {
        private final long length;
        private long read;
        /**
         * Starts at -1 so the first read always reports.
         */
        private long lastPercent = -1;

        ProgressInputStream(InputStream in, long length) {
            super(in);
            this.length = length;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            // End of stream passes -1, which adds nothing to read but still runs the percent
            // check.
            count(b == -1 ? -1 : 1);
            return b;
        }

        @Override
        public int read(byte[] buffer, int off, int len) throws IOException {
            int n = super.read(buffer, off, len);
            count(n);
            return n;
        }

        private void count(int n) {
            if (n > 0) {
                read += n;
            }
            // One report per percent step keeps the main thread from being flooded.
            long percent = length > 0 ? 100 * read / length : 0;
            // For example, 1000 bytes read in chunks of 256 report 25, 51, 76 and 100 percent, the
            // last with done true; the final -1 read leaves 100 unchanged and posts nothing.
            if (percent != lastPercent) {
                lastPercent = percent;
                report(read, length, read >= length);
            }
        }
    }
}
