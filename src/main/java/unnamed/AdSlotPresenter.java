/*
 * Receives each ad from the FragmentHost queue and passes it to the slot's listener as ready and
 * then shown. When the queue runs out it reports onAdFinished. An ad found without content
 * releases the slot instead.
 */
package unnamed;

import android.media.ViviTV.ad.model.BaseAdInfo;
import android.text.TextUtils;

import java.util.List;

/**
 * The ads of one slot over the player, one after another. An ad without content cannot show: it
 * reports an error with the slot's code and the slot stops.
 */
public class AdSlotPresenter extends FragmentHost {
    private final int slot;
    private final AdSlotListener listener;

    public AdSlotPresenter(int slot, List<AdItem> ads, AdSlotListener listener) {
        super(ads);
        this.slot = slot;
        this.listener = listener;
    }

    @Override
    protected void onAdShown(AdItem ad) {
        // Only BaseAdInfo ads are checked for content; other AdItem types always pass.
        if (ad instanceof BaseAdInfo && TextUtils.isEmpty(((BaseAdInfo) ad).getContent())) {
            // release runs before the error is reported, so the listener already sees the slot
            // stopped.
            release();
            listener.onAdError(slot);
            return;
        }
        listener.onAdReady(ad);
        listener.onAdShown(ad);
    }

    @Override
    protected void onAdRemoved(AdItem ad) {
    }

    @Override
    protected void onQueueFinished() {
        listener.onAdFinished();
    }
}
