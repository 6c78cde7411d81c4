/*
 * A plain holder that pairs one day's date text with that day's guide entries; either may be null.
 */
package android.media.ViviTV.model.persistent;

import java.util.List;

/** One day of a channel's guide: its date as "yyyy-MM-dd" and its programmes. */
public class EpgItemReviewInfo {
    private String startTime;
    private List<EpgItemInfo> epgItemInfoList;

    public String getStartTime() {
        return startTime;
    }

    public List<EpgItemInfo> getEpgItemInfoList() {
        return epgItemInfoList;
    }
}
