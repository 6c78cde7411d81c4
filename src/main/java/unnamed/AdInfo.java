/*
 * A plain holder for the advertise's countdown start and image address, read and written directly.
 */
package unnamed;

/** The full-screen advertise shown over the player with its countdown. */
public class AdInfo {
    /** Seconds the countdown starts from. */
    public int remainingTimes;
    public String imageUrl;
}
