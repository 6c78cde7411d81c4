/*
 * A single stateless instance that logs each event at debug level as "category/action", adding ":
 * " and the data only when the data is not null.
 */
package unnamed;

import android.media.ViviTV.player.widget.IVideoPlayer;
import android.util.Log;

/** The player's events that no screen handles itself go to the log. */
public class PlayerEventDispatcher {
    private static final PlayerEventDispatcher instance = new PlayerEventDispatcher();

    public static PlayerEventDispatcher getInstance() {
        return instance;
    }

    public void dispatch(IVideoPlayer player, String category, String action, Object data) {
        Log.d("ViviTV/PlayerEvent", category + "/" + action + (data == null ? "" : ": " + data));
    }
}
