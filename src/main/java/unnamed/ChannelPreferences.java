/*
 * Reads per-stream settings from the "channel_prefs" shared preferences. Each key is a fixed
 * prefix plus the stream URL, so the same channel on another URL has its own settings.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.ViviTV.MainApp;

/** Settings kept per stream URL: the decoding ("soft" or "hard") and the analyse duration. */
public class ChannelPreferences {
    /**
     * One shared instance that holds no state; every read fetches the preferences through the app
     * context.
     */
    private static final ChannelPreferences instance = new ChannelPreferences();

    public static ChannelPreferences getInstance() {
        return instance;
    }

    /** "soft", "hard", or "" when none is saved for the URL. */
    public String getDecodeMode(String url) {
        return preferences().getString("decode_" + url, "");
    }

    /** The analyse duration in microseconds saved for the URL, or defaultValue. */
    public long getAnalyzeDuration(String url, long defaultValue) {
        return preferences().getLong("analyze_" + url, defaultValue);
    }

    /**
     * Fetched on each call from MainApp's context, so callers need not pass a Context.
     */
    private static SharedPreferences preferences() {
        return MainApp.getAppContext().getSharedPreferences("channel_prefs", Context.MODE_PRIVATE);
    }
}
