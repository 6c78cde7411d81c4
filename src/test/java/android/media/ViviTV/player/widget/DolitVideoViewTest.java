/*
 * Plays DolitVideoView against a JDK HttpServer on a loopback port, which serves a block of zero
 * bytes at /live/1.ts and records each request's User-Agent; any other path gets the server's 404.
 * The prepared and error listeners log into calls and engines. awaitCall both sleeps and runs the
 * main looper, because the stream is read over a real socket and the listeners fire through the
 * looper. The tests then check which listener fired, with which engine, and the playing state.
 */
package android.media.ViviTV.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video view opening a stream the test serves on loopback, as the live player starts a channel. */
@RunWith(RobolectricTestRunner.class)
public class DolitVideoViewTest {
    private final List<String> calls = new ArrayList<>();
    private final List<Object> engines = new ArrayList<>();
    private final List<String> userAgents = new ArrayList<>();
    private HttpServer server;
    private DolitVideoView videoView;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free port; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/live/1.ts", exchange -> {
            userAgents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            // Ten packets of 188 bytes, the MPEG transport-stream packet size, all zero.
            byte[] body = new byte[188 * 10];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        videoView = new DolitVideoView(RuntimeEnvironment.getApplication(), false);
        // The engine is kept so the tests can check it is the view's own player.
        videoView.setOnPreparedListener((engine, info, extra) -> {
            calls.add("prepared");
            engines.add(engine);
        });
        videoView.setOnErrorListener((engine, info, errno, position) -> {
            calls.add("error " + errno);
            engines.add(engine);
            return true;
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) throws Exception {
        InetSocketAddress address = server.getAddress();
        // Uses the address the server actually bound, so the URL matches the loopback it listens
        // on.
        return new URL("http", address.getAddress().getHostAddress(), address.getPort(), path).toString();
    }

    private void awaitCall() throws InterruptedException {
        // Gives up after 10 seconds; the assertions then fail on an empty calls list.
        long end = System.currentTimeMillis() + 10000;
        while (calls.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void servedStreamIsPreparedAndPlaysOnceStarted() throws Exception {
        // Hard decoding is expected to pick HardPlayer. The user agent must reach the server as
        // the request header, exactly once.
        videoView.setIsHardDecode(true);
        videoView.setUserAgent("p2p-engine");
        videoView.setVideoURI(Uri.parse(url("/live/1.ts")), null);
        videoView.start();
        // Starting before preparation must not play yet; the view is expected to play once
        // prepared.
        assertFalse(videoView.isPlaying());

        awaitCall();

        assertEquals(List.of("prepared"), calls);
        assertSame(videoView.getPlayer(), engines.get(0));
        assertTrue(videoView.getEngine() instanceof HardPlayer);
        assertEquals(List.of("p2p-engine"), userAgents);
        assertTrue(videoView.isPlaying());
        videoView.pause();
        assertFalse(videoView.isPlaying());
    }

    @Test
    public void unreadableStreamReportsAnIoError() throws Exception {
        // The missing path gets a 404, which the view reports as MEDIA_ERROR_IO through the error
        // listener.
        videoView.setVideoURI(Uri.parse(url("/live/missing.ts")));
        videoView.start();

        awaitCall();

        assertEquals(List.of("error " + PlayerErrors.MEDIA_ERROR_IO), calls);
        assertSame(videoView.getPlayer(), engines.get(0));
        assertNotNull(PlayerEngine.lastError());
        assertFalse(videoView.isPlaying());
    }
}
