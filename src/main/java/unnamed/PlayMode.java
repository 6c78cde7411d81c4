/*
 * Two modes only; LIVE is declared first, so its ordinal is 0.
 */
package unnamed;

/** Whether the live player plays the live stream or a programme from the guide. */
public enum PlayMode {
    LIVE,
    REVIEW
}
