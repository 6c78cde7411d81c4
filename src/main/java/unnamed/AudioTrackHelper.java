/*
 * Chooses the menu text for one audio track, falling back to a numbered label when the stream's
 * name is null or empty.
 */
package unnamed;

import android.content.Context;
import android.media.ViviTV.R;
import android.text.TextUtils;

import java.util.List;

/** Names audio tracks for the player menu: a track the stream leaves unnamed shows its number. */
public class AudioTrackHelper {
    private final Context context;

    public AudioTrackHelper(Context context) {
        this.context = context;
    }

    public String getLabel(List<String> tracks, int index) {
        String name = tracks.get(index);
        // Shown numbers start at 1: an unnamed track at index 0 is formatted with 1.
        return TextUtils.isEmpty(name) ? context.getString(R.string.audio_track_number, index + 1) : name;
    }
}
