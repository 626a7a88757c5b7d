/*
 * Runs a local HTTP server holding a dynamic manifest and an HTML page, fetches each through the
 * fetcher, and records whichever callback fires in the shared manifest and error fields. Each
 * fetch polls until one of the two fields is set, idling the main looper so results delivered
 * there arrive. A third case points the fetcher at a port nothing listens on.
 */
package com.google.android.exoplayer.dash.mpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class MediaPresentationDescriptionFetcherTest {
    private HttpServer server;
    private MediaPresentationDescription manifest;
    private IOException error;

    private final ManifestFetcher.ManifestCallback<MediaPresentationDescription> callback =
            new ManifestFetcher.ManifestCallback<MediaPresentationDescription>() {
                @Override
                public void onManifest(String manifestUrl, MediaPresentationDescription result) {
                    manifest = result;
                }

                @Override
                public void onManifestError(String manifestUrl, IOException e) {
                    error = e;
                }
            };

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back from the server's address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/live.mpd", "<?xml version=\"1.0\"?><MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"dynamic\""
                + " mediaPresentationDuration=\"PT1M30.5S\" minBufferTime=\"PT2S\"><Period/><Period/></MPD>");
        serve("/page.html", "<html><body/></html>");
        server.start();
    }

    private void serve(String path, final String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            // Both paths get the same manifest content type, so the HTML page fails on its content
            // and not on its header.
            exchange.getResponseHeaders().add("Content-Type", "application/dash+xml; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            // Closing the body stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void fetch(String url) throws InterruptedException {
        new MediaPresentationDescriptionFetcher(callback, 2000).load(url);
        // At most 100 rounds of 50 ms, about 5 s, before the assertions run on whatever arrived.
        for (int i = 0; i < 100 && manifest == null && error == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void fetchesAndParsesTheManifest() throws Exception {
        fetch(url("/live.mpd"));
        assertNotNull(manifest);
        assertTrue(manifest.dynamic);
        // PT1M30.5S is 60 s plus 30.5 s, so 90,500 ms; PT2S gives 2,000 ms; the two Period
        // elements give the count of 2.
        assertEquals(90500, manifest.durationMs);
        assertEquals(2000, manifest.minBufferTimeMs);
        assertEquals(2, manifest.periodCount);
    }

    @Test
    public void aDocumentThatIsNoManifestIsAnError() throws Exception {
        fetch(url("/page.html"));
        assertTrue(error instanceof ParserException);
    }

    @Test
    public void aClosedPortIsAnError() throws Exception {
        // Binding a free port and then closing it leaves a port number nobody listens on, so the
        // connection fails.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();
        fetch("http://127.0.0.1:" + port + "/live.mpd");
        assertNotNull(error);
    }
}
