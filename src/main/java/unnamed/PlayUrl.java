/*
 * Carries a player URL in a public field, while the P2P flag is static, so one setting changes
 * isP2p and isP2pEnabled for every instance at once.
 */
package unnamed;

/** The URL handed to the player for a source, and whether it goes through the P2P engine. */
public class PlayUrl {
    // Whether stream URLs are rewritten by the P2P engine; off unless a setting turns it on.
    public static boolean p2pEnabled = false;
    public String url;

    public String getUrl() {
        return url;
    }

    public boolean isP2pEnabled() {
        return p2pEnabled;
    }

    /** Whether the URL came through the P2P engine. */
    public boolean isP2p() {
        return p2pEnabled && url != null;
    }
}
