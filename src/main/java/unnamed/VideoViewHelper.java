/*
 * Prepares a video view before playback by keeping the screen awake while the view is shown.
 */
package unnamed;

import android.media.ViviTV.player.widget.DolitVideoView;

/** What every video view of the app needs before it plays. */
public final class VideoViewHelper {
    private VideoViewHelper() {
    }

    /** The screen stays on while the view is shown. */
    public static void setup(DolitVideoView videoView) {
        videoView.setKeepScreenOn(true);
    }
}
