/*
 * Only passes the log flag to DolitVideoView's static switch, so one call sets it for every player
 * view.
 */
package unnamed;

import android.content.Context;

import android.media.ViviTV.player.widget.DolitVideoView;

/** Readies the app's player before a screen plays. */
public final class PlayerUtils {
    private PlayerUtils() {
    }

    /** Whether the player writes its log. */
    public static void init(Context context, boolean logsEnabled) {
        DolitVideoView.setEnabledLogs(logsEnabled);
    }
}
