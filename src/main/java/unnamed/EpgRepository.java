/*
 * Keeps a copy of each channel's programme list, keyed by channel id, and answers what is on now
 * and what starts later. It does this by comparing item times with the current "HH:mm" clock as
 * plain strings. Every method locks the one shared instance, so loader and reader threads see
 * whole lists. A channel that was never put gets an empty list, so it has no current and no
 * upcoming programme.
 */
package unnamed;

import android.content.Context;
import android.media.ViviTV.model.persistent.EpgItemInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Today's programme guide of each channel that EpgLoader loaded, by channel id (vId). */
public class EpgRepository {
    /**
     * Created eagerly; getInstance hands back this same object whatever context it is given.
     */
    private static final EpgRepository instance = new EpgRepository();
    private final Map<String, List<EpgItemInfo>> guides = new HashMap<>();

    public static EpgRepository getInstance(Context context) {
        return instance;
    }

    public synchronized boolean hasEpg(String channelId) {
        return guides.containsKey(channelId);
    }

    /** Keeps the channel's programmes for today, in order of their start. */
    public synchronized void putEpgs(String channelId, List<EpgItemInfo> items) {
        guides.put(channelId, new ArrayList<>(items));
    }

    /** The programme on now, or null. */
    public synchronized EpgItemInfo getCurrentEpg(String channelId) {
        String now = now();
        for (EpgItemInfo item : guideOf(channelId)) {
            // Zero-padded 24-hour strings sort like times. With now "10:00", an item running
            // "09:30" to "10:15" matches, since "09:30" <= "10:00" < "10:15". An item that ends
            // the next day matches from its start until midnight. The first match in list order
            // wins.
            if (item.getPlayTime().compareTo(now) <= 0 && (item.isEndTimeAtNextDay() || now.compareTo(item.getEndTime()) < 0)) {
                return item;
            }
        }
        return null;
    }

    /** The programmes that start later today, in order. */
    public synchronized List<EpgItemInfo> getUpcomingEpgs(String channelId) {
        String now = now();
        List<EpgItemInfo> upcoming = new ArrayList<>();
        for (EpgItemInfo item : guideOf(channelId)) {
            // Strictly later, so a programme that starts this very minute counts as current, not
            // upcoming.
            if (item.getPlayTime().compareTo(now) > 0) {
                upcoming.add(item);
            }
        }
        return upcoming;
    }

    private List<EpgItemInfo> guideOf(String channelId) {
        List<EpgItemInfo> guide = guides.get(channelId);
        return guide != null ? guide : new ArrayList<EpgItemInfo>();
    }

    private static String now() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }
}
