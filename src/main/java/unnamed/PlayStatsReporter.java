/*
 * Times channel viewing with the boot clock: a "start" report stores SystemClock.elapsedRealtime()
 * under the channel id, and the next other report for that id logs and returns the span. One
 * shared instance holds the map, so starts and ends from different screens pair up by channel id.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Keeps when each channel started playing and tells, at its end, how long it was watched. */
public class PlayStatsReporter {
    private static final PlayStatsReporter instance = new PlayStatsReporter();
    private final Map<Integer, Long> startTimes = new HashMap<>();

    public static PlayStatsReporter getInstance() {
        return instance;
    }

    /**
     * "start" marks the channel's start and gives 0. "end" gives the ms watched since that start
     * and forgets it, so a span counts once; -1 when the channel had no start.
     */
    public synchronized long report(int channelId, String event) {
        // The boot clock keeps counting in deep sleep and does not jump with wall-clock changes,
        // so a start at 10,000 and an end at 70,000 give 60,000 ms.
        long now = SystemClock.elapsedRealtime();
        // Any event other than "start" counts as an end, and a second start for the same channel
        // replaces the first one's time.
        if ("start".equals(event)) {
            startTimes.put(channelId, now);
            return 0L;
        }
        Long start = startTimes.remove(channelId);
        if (start == null) {
            return -1L;
        }
        Log.i("ViviTV/PlayStats", "channel " + channelId + " watched " + (now - start) + " ms");
        return now - start;
    }
}
