/*
 * Names the engine's I/O, malformed and unsupported error codes, and decides from errno alone
 * whether switching decoders is worth trying.
 */
package android.media.ViviTV.player.widget;

/** The engine's error codes and what the player does about them. */
public final class PlayerErrors {
    public static final int MEDIA_ERROR_IO = -1004;
    public static final int MEDIA_ERROR_MALFORMED = -1007;
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;

    private PlayerErrors() {
    }

    /**
     * Whether the other decoder may play what this one could not: the stream was read but not
     * decoded. A stream that cannot be read fails on either decoder.
     */
    public static boolean isRecoverable(int info, int errno) {
        // info is not consulted. For example, errno -1007 gives true, while -1004 gives false.
        return errno == MEDIA_ERROR_MALFORMED || errno == MEDIA_ERROR_UNSUPPORTED;
    }
}
