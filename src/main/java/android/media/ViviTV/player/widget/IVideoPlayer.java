/*
 * Declares the playback controls, state queries and release that the video view drives a stream
 * through.
 */
package android.media.ViviTV.player.widget;

/** A player the video view plays a stream through. */
public interface IVideoPlayer {
    void start();

    void pause();

    boolean isPlaying();

    void seekTo(long position);

    long getCurrentPosition();

    long getDuration();

    void release();
}
