/*
 * Wraps one LiveChannelInfo as an item of the channel row.
 */
package unnamed;

import android.media.ViviTV.model.persistent.LiveChannelInfo;

/** A channel in the player menu's channel row. */
public class ChannelEntry {
    public final LiveChannelInfo info;

    public ChannelEntry(LiveChannelInfo info) {
        this.info = info;
    }
}
