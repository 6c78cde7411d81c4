/*
 * Adapts a FragmentHost queue of banner or subtitle ads to another presenter's reporting. Each
 * queue callback is forwarded to that reporter. The reporter gets an empty list, so its own queue
 * and clock never run; this object's queue alone decides when ads come and go.
 */
package unnamed;

import android.media.ViviTV.ad.model.SubtitleAdInfo;

import java.util.Collections;
import java.util.List;

/**
 * The banner and subtitle ads of the live player. The queue runs here; each ad is reported as the
 * other presenters report theirs: the banner as one ad slot does, the subtitles as the pre-roll
 * ads do.
 */
public class InfoDialog extends FragmentHost {
    /** The banner has no slot code of its own; its listener takes no error. */
    private static final int BANNER_SLOT = 0;

    /**
     * Chosen by which constructor runs and never replaced.
     */
    private final FragmentHost reporter;

    /** The banner: each ad is reported ready, then shown. */
    public InfoDialog(List<AdItem> ads, AdSlotListener listener) {
        super(ads);
        // BANNER_SLOT stands in as the slot code.
        reporter = new AdSlotPresenter(BANNER_SLOT, Collections.<AdItem>emptyList(), listener);
    }

    /** The subtitle ads: each ad's start and removal, then the end of the queue. */
    public InfoDialog(List<SubtitleAdInfo> ads, AdEventListener listener) {
        super(ads);
        // The subtitle list is passed to super as AdItem, so SubtitleAdInfo must be an AdItem.
        reporter = new PreRollAdController(Collections.<AdItem>emptyList(), listener);
    }

    @Override
    protected void onAdShown(AdItem ad) {
        reporter.onAdShown(ad);
    }

    @Override
    protected void onAdRemoved(AdItem ad) {
        reporter.onAdRemoved(ad);
    }

    @Override
    protected void onQueueFinished() {
        reporter.onQueueFinished();
    }
}
