/*
 * Small working replacement for ExoPlayer v1's MediaPresentationDescriptionParser (ExoPlayer v1 is
 * not served here): reads the MPD root element (type, mediaPresentationDuration, minBufferTime)
 * and counts its Period elements with Android's XmlPullParser.
 */
package com.google.android.exoplayer.dash.mpd;

import android.net.Uri;
import android.util.Xml;

import com.google.android.exoplayer.ParserException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaPresentationDescriptionParser {

    /**
     * Years and months are not in this pattern, so a value such as P1Y throws ParserException
     * here, unlike ExoPlayer's xs:duration parsing, which accepts them.
     */
    private static final Pattern DURATION = Pattern.compile(
            "P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+(?:\\.\\d+)?)S)?)?");

    /**
     * baseUrl is ignored here and no adaptation sets are read, unlike ExoPlayer's parser, which
     * resolves BaseURL elements against baseUrl.
     */
    public MediaPresentationDescription parseMediaPresentationDescription(InputStream inputStream,
            String inputEncoding, String contentId, Uri baseUrl) throws IOException, ParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, inputEncoding);
            if (parser.nextTag() != XmlPullParser.START_TAG || !"MPD".equals(parser.getName())) {
                throw new ParserException("Not a DASH manifest: " + contentId);
            }
            boolean dynamic = "dynamic".equals(parser.getAttributeValue(null, "type"));
            long durationMs = parseDurationMs(parser.getAttributeValue(null, "mediaPresentationDuration"));
            long minBufferTimeMs = parseDurationMs(parser.getAttributeValue(null, "minBufferTime"));
            int periodCount = 0;
            int depth = parser.getDepth();
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getDepth() == depth + 1
                        && "Period".equals(parser.getName())) {
                    periodCount++;
                }
            }
            return new MediaPresentationDescription(dynamic, durationMs, minBufferTimeMs, periodCount);
        } catch (XmlPullParserException e) {
            throw new ParserException(e);
        }
    }

    /** An xs:duration such as PT1M30.5S in milliseconds; -1 when absent. */
    private static long parseDurationMs(String value) throws ParserException {
        if (value == null) {
            return -1;
        }
        Matcher matcher = DURATION.matcher(value.trim());
        if (!matcher.matches()) {
            throw new ParserException("Bad duration: " + value);
        }
        double seconds = group(matcher, 1) * 86400 + group(matcher, 2) * 3600
                + group(matcher, 3) * 60 + group(matcher, 4);
        return Math.round(seconds * 1000);
    }

    private static double group(Matcher matcher, int index) {
        return matcher.group(index) == null ? 0 : Double.parseDouble(matcher.group(index));
    }
}
