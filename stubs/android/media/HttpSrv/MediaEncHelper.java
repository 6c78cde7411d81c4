// Stand-in for the app maker's local media server (HttpSrv), outside code that cannot be had: no
// local server runs, so a stream plays from its own URL and needs no extra headers.
package android.media.HttpSrv;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

/**
 * The local media server's helper. No local server runs in this build, so a stream is read
 * straight from its own URL and asks for no extra headers.
 */
public class MediaEncHelper {
    private static MediaEncHelper instance;

    public static synchronized MediaEncHelper get(Context context) {
        if (instance == null) {
            instance = new MediaEncHelper();
        }
        return instance;
    }

    /** The URL to play url through the server's parallel download; here url itself. */
    public String getLocalDownUrlWithParallelForVod(String url, int parallelMode, boolean encrypted, boolean cached) {
        return url;
    }

    /** The headers the server needs for url: none. */
    public Map<String, String> getHeaders(String url) {
        return Collections.emptyMap();
    }
}
