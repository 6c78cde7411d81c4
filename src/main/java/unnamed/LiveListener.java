/*
 * A callback the live player uses to report a channel's new favourite state.
 */
package unnamed;

import android.media.ViviTV.model.persistent.LiveChannelInfo;

/** Told by the live player when a channel's favourite flag changes. */
public interface LiveListener {
    void onFavoriteChanged(LiveChannelInfo channel, boolean favorite);
}
