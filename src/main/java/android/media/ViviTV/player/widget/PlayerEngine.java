/*
 * Shares one slot across every engine for the latest stream-opening failure; subclasses write it,
 * and anyone may read it.
 */
package android.media.ViviTV.player.widget;

/** A decoding engine under the video view; it keeps the last failure any engine met opening a stream. */
public abstract class PlayerEngine {
    /**
     * volatile so that a write on one thread is seen by reads on others.
     */
    private static volatile Exception lastError;

    public static Exception lastError() {
        return lastError;
    }

    protected static void setLastError(Exception error) {
        lastError = error;
    }
}
