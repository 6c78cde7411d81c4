/*
 * Reads each setting from the "player_settings" file on every call, through the application
 * context, so a value saved elsewhere shows up at once and the app context must exist before any
 * read. The getters only read; nothing here writes the file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.ViviTV.MainApp;

/** The player's saved settings ("player_settings"); each reader falls back to its caller's default. */
public class PlayerSettings {
    private static final PlayerSettings instance = new PlayerSettings();

    public static PlayerSettings getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return MainApp.getAppContext().getSharedPreferences("player_settings", Context.MODE_PRIVATE);
    }

    /** Whether the player's saved settings are switched on (the periodic refresh waits for it). */
    public boolean isEnabled() {
        // Off until something saves true under "enabled".
        return preferences().getBoolean("enabled", false);
    }

    /**
     * Not kept in the file; it hands back the shared LiveConfig instance.
     */
    public LiveConfig getLiveConfig() {
        return LiveConfig.getInstance();
    }

    /** How long opening a stream may take, in ms. */
    public int getTimeout(int defaultMs) {
        return preferences().getInt("timeout", defaultMs);
    }

    public int getExoMaxBufferMs(int defaultMs) {
        return preferences().getInt("exo_max_buffer_ms", defaultMs);
    }

    public int getExoMinBufferMs(int defaultMs) {
        return preferences().getInt("exo_min_buffer_ms", defaultMs);
    }

    public int getExoBufferForPlaybackMs(int defaultMs) {
        return preferences().getInt("exo_buffer_for_playback_ms", defaultMs);
    }

    public int getExoBufferForPlaybackAfterRebufferMs(int defaultMs) {
        return preferences().getInt("exo_buffer_for_playback_after_rebuffer_ms", defaultMs);
    }

    /**
     * 0 when nothing is saved, since this one takes no caller default.
     */
    public int getExoExtRenderMode() {
        return preferences().getInt("exo_ext_render_mode", 0);
    }

    /** Whether an HTTP stream is fetched through the local media server's parallel download. */
    public boolean useParallelDownload(String url) {
        // The "http" prefix also matches https URLs; any other scheme, or null, never uses it,
        // whatever the saved switch says.
        return url != null && url.startsWith("http") && preferences().getBoolean("parallel_download", false);
    }
}
