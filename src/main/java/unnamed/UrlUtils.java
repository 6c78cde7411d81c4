/*
 * Decides from a URL's scheme alone whether playback must go through the local media server.
 */
package unnamed;

import android.net.Uri;

/** Stream URLs. */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** Whether the player cannot open the URL's scheme itself, so the local media server must serve it. */
    public static boolean needsLocalProxy(String url) {
        String scheme = Uri.parse(url).getScheme();
        // A URL with no scheme gives false. The match ignores case, so "HTTP" and "Rtsp" also play
        // directly.
        return scheme != null && !scheme.matches("(?i)https?|rtmp|rtsp|udp|file");
    }
}
