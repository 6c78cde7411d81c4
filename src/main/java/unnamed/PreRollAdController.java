/*
 * Adapts FragmentHost's three ad hooks to an AdEventListener: a shown ad, a removed ad and the end
 * of the queue each go to the matching call. The listener is called without a null check, so it
 * must be given.
 */
package unnamed;

import java.util.List;

/** The ads shown before a channel plays, one after another, each for its duration. */
public class PreRollAdController extends FragmentHost {
    private final AdEventListener listener;

    public PreRollAdController(List<AdItem> ads, AdEventListener listener) {
        super(ads);
        this.listener = listener;
    }

    @Override
    protected void onAdShown(AdItem ad) {
        listener.onAdStart(ad);
    }

    @Override
    protected void onAdRemoved(AdItem ad) {
        listener.onAdRemoved(ad);
    }

    @Override
    protected void onQueueFinished() {
        listener.onAdEnd();
    }
}
