/*
 * Callbacks for one slot's ads; the click and error callbacks have empty defaults and receive the
 * slot's code.
 */
package unnamed;

/** Follows the ads of one ad slot; requestCode is the slot's code. */
public interface AdSlotListener {
    void onAdReady(AdItem item);

    void onAdShown(AdItem item);

    void onAdFinished();

    default void onAdClicked(int requestCode) {
    }

    default void onAdError(int requestCode) {
    }
}
