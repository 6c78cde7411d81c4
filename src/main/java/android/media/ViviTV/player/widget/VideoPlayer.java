/*
 * Holds only constant buffer durations, none above 50000 ms; the private constructor keeps the
 * class from being instantiated.
 */
package android.media.ViviTV.player.widget;

/** The player's default buffer sizes, in milliseconds of media. */
public final class VideoPlayer {
    public static final int DEFAULT_MIN_BUFFER_MS = 15000;
    public static final int DEFAULT_MAX_BUFFER_MS = 50000;
    public static final int DEFAULT_BUFFER_FOR_PLAYBACK_MS = 2500;
    public static final int DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000;

    private VideoPlayer() {
    }
}
