/*
 * Stand-in for ExoPlayer v1's ParserException (ExoPlayer v1 is not served here): a manifest that
 * could not be parsed.
 */
package com.google.android.exoplayer;

import java.io.IOException;

public class ParserException extends IOException {

    public ParserException(String message) {
        super(message);
    }

    public ParserException(Throwable cause) {
        super(cause);
    }
}
