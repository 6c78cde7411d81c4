/*
 * Live-player settings that LiveDataLoader replaces from the data's "config" object, reached
 * through a static instance.
 */
package unnamed;

import android.net.Uri;

/** The live player's settings that come with the live data ("config"). */
public class LiveConfig {
    /**
     * Starts as defaults, scale -1, until setInstance swaps in a loaded config.
     */
    private static LiveConfig instance = new LiveConfig();
    // The video scale for live channels; below 0 keeps the app's own live scale.
    public int scale = -1;

    public static LiveConfig getInstance() {
        return instance;
    }

    static void setInstance(LiveConfig config) {
        instance = config;
    }

    /** The stream server of a stream URL, as "scheme://host[:port]/"; null when the URL has no host. */
    public String getStreamServerHost(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || uri.getHost() == null || uri.getHost().isEmpty()) {
            return null;
        }
        return uri.getScheme() + "://" + uri.getEncodedAuthority() + "/";
    }
}
