/*
 * Names one hour of one past day of a channel, for picking programmes to play back; parseHour
 * turns a guide start time into that hour.
 */
package unnamed;

import android.media.ViviTV.model.persistent.LiveChannelInfo;

/** An hour of a past day whose programmes a channel plays back. */
public class PlaybackHour {
    private final LiveChannelInfo channel;
    // The day as the guide names it, "yyyy-MM-dd".
    private final String playDate;
    // The hour of the day, 0 to 23; below 0 when unknown.
    private final int hour;

    public PlaybackHour(LiveChannelInfo channel, String playDate, int hour) {
        this.channel = channel;
        this.playDate = playDate;
        this.hour = hour;
    }

    public LiveChannelInfo getChannel() {
        return channel;
    }

    public String getPlayDate() {
        return playDate;
    }

    /**
     * Static although it reads one instance's hour, so a null argument throws.
     */
    public static int getHour(PlaybackHour playbackHour) {
        return playbackHour.hour;
    }

    /** The hour of a guide time "HH:mm", or -1 when the text is no such time. */
    public static int parseHour(String playTime) {
        // Without a colon the whole text is read as the hour: "08:30" gives 8, "7" gives 7, while
        // "24:00" and "" give -1; a null text throws before the try.
        int colon = playTime.indexOf(':');
        try {
            int hour = Integer.parseInt(playTime.substring(0, colon < 0 ? playTime.length() : colon).trim());
            return hour >= 0 && hour < 24 ? hour : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
