/*
 * Keeps the player menu's audio-track row in step with the video view. bind shows or hides the row
 * and sets its label from the view's track list, and switchTrack moves the selection and relabels.
 * Both read the tracks and the chosen index from the view each time, so nothing is cached between
 * calls.
 */
package unnamed;

import android.media.ViviTV.player.widget.DolitVideoView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** The player menu's audio-track row over the tracks of the playing video. */
public final class AudioTrackMenu {
    private AudioTrackMenu() {
    }

    /** Shows the row only when there is a track to switch to, labelled with the chosen track. */
    public static void bind(AudioTrackHelper helper, DolitVideoView videoView, LinearLayout layout, TextView label) {
        List<String> tracks = videoView.getAudioTracks();
        layout.setVisibility(tracks.size() > 1 ? View.VISIBLE : View.GONE);
        if (!tracks.isEmpty()) {
            // With exactly one track the row is hidden, but its label is still set.
            label.setText(helper.getLabel(tracks, videoView.getSelectedAudioTrack()));
        }
    }

    /** Steps the chosen track by direction, wrapping at both ends, and shows it. */
    public static void switchTrack(AudioTrackHelper helper, DolitVideoView videoView, TextView label, int direction) {
        List<String> tracks = videoView.getAudioTracks();
        if (tracks.isEmpty()) {
            return;
        }
        // Adding the size keeps the sum non-negative for a backward step: with 3 tracks and track
        // 0 chosen, direction -1 gives (0 - 1 + 3) % 3 = 2, the last track; direction 1 from 2
        // gives 0.
        int index = (videoView.getSelectedAudioTrack() + direction + tracks.size()) % tracks.size();
        videoView.selectAudioTrack(index);
        label.setText(helper.getLabel(tracks, index));
    }
}
