/*
 * Small working replacement for ExoPlayer v1's MediaPresentationDescription (ExoPlayer v1 is not
 * served here): what the root element of a DASH manifest (MPD) says.
 */
package com.google.android.exoplayer.dash.mpd;

public class MediaPresentationDescription {

    public final boolean dynamic;
    /** mediaPresentationDuration in milliseconds, or -1 when the manifest gives none. */
    public final long durationMs;
    /** minBufferTime in milliseconds, or -1 when the manifest gives none. */
    public final long minBufferTimeMs;
    public final int periodCount;

    public MediaPresentationDescription(boolean dynamic, long durationMs, long minBufferTimeMs,
                                        int periodCount) {
        this.dynamic = dynamic;
        this.durationMs = durationMs;
        this.minBufferTimeMs = minBufferTimeMs;
        this.periodCount = periodCount;
    }
}
