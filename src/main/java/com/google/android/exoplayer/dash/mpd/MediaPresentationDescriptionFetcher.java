/*
 * Supplies the parse step for a manifest fetcher of DASH media presentation descriptions. The
 * ManifestFetcher base is built with the callback and an optional timeout; it calls parse with the
 * fetched stream, and parse hands the stream to a parser made once per fetcher.
 */
package com.google.android.exoplayer.dash.mpd;

import android.net.Uri;

import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;
import java.io.InputStream;

/**
 * A fetcher that retrieves and parses {@link MediaPresentationDescription} objects.
 *
 * @see ManifestFetcher
 */
public final class MediaPresentationDescriptionFetcher extends
        ManifestFetcher<MediaPresentationDescription> {

    /**
     * A single parser instance serves every parse call on this fetcher.
     */
    private final MediaPresentationDescriptionParser parser;

    public MediaPresentationDescriptionFetcher(ManifestCallback<MediaPresentationDescription> callback) {
        super(callback);
        parser = new MediaPresentationDescriptionParser();
    }

    public MediaPresentationDescriptionFetcher(ManifestCallback<MediaPresentationDescription> callback, int timeoutMillis) {
        super(callback, timeoutMillis);
        parser = new MediaPresentationDescriptionParser();
    }

    @Override
    protected MediaPresentationDescription parse(InputStream source, String inputEncoding,
                                                 String sourceUrl, Uri referenceUri) throws IOException,
            ParserException {
        // Every argument is passed through unchanged, and IOException or ParserException from the
        // parser reaches the caller.
        return parser.parseMediaPresentationDescription(source, inputEncoding, sourceUrl, referenceUri);
    }

}
