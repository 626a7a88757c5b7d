/*
 * Small working replacement for ExoPlayer v1's ManifestFetcher (ExoPlayer v1 is not served here):
 * load(url) fetches the manifest over HTTP on a worker thread, hands it to parse, and reports the
 * result or the error to the callback on the thread that called load.
 */
package com.google.android.exoplayer.util;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.ParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class ManifestFetcher<T> {

    public interface ManifestCallback<T> {
        void onManifest(String manifestUrl, T manifest);

        void onManifestError(String manifestUrl, IOException e);
    }

    private static final int DEFAULT_TIMEOUT_MILLIS = 20000;

    private final ManifestCallback<T> callback;
    private final int timeoutMillis;

    public ManifestFetcher(ManifestCallback<T> callback) {
        this(callback, DEFAULT_TIMEOUT_MILLIS);
    }

    public ManifestFetcher(ManifestCallback<T> callback, int timeoutMillis) {
        this.callback = callback;
        this.timeoutMillis = timeoutMillis;
    }

    public void load(final String manifestUrl) {
        final Handler callerHandler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T manifest = fetch(manifestUrl);
                    callerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onManifest(manifestUrl, manifest);
                        }
                    });
                } catch (final IOException e) {
                    callerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onManifestError(manifestUrl, e);
                        }
                    });
                }
            }
        }).start();
    }

    private T fetch(String manifestUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(manifestUrl).openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + manifestUrl);
            }
            Uri manifestUri = Uri.parse(manifestUrl);
            String path = manifestUri.getPath() == null ? "" : manifestUri.getPath();
            Uri baseUri = manifestUri.buildUpon().path(path.substring(0, path.lastIndexOf('/') + 1))
                    .clearQuery().build();
            String contentType = connection.getContentType();
            String encoding = contentType == null || !contentType.contains("charset=") ? null
                    : contentType.substring(contentType.indexOf("charset=") + 8).trim();
            InputStream stream = connection.getInputStream();
            try {
                return parse(stream, encoding, manifestUrl, baseUri);
            } finally {
                stream.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    protected abstract T parse(InputStream source, String inputEncoding, String sourceUrl,
                               Uri referenceUri) throws IOException, ParserException;
}
