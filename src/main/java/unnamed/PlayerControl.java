/*
 * The three calls the time-shift bar needs, all in milliseconds.
 */
package unnamed;

/** The player that a playback bar reads its position from and seeks. */
public interface PlayerControl {
    long getCurrentPosition();

    long getDuration();

    void seekTo(long position);
}
