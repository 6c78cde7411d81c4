package android.media.ViviTV.player.widget;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** The live player's video view: so far the audio tracks of the playing stream and the one chosen. */
public class DolitVideoView extends FrameLayout {
    private final List<String> audioTracks = new ArrayList<>();
    private int selectedAudioTrack;

    public DolitVideoView(Context context) {
        super(context);
    }

    /** The names of the stream's audio tracks; the player fills this list as it opens a stream. */
    public List<String> getAudioTracks() {
        return audioTracks;
    }

    public int getSelectedAudioTrack() {
        return selectedAudioTrack;
    }

    public void selectAudioTrack(int index) {
        selectedAudioTrack = index;
    }
}
