/*
 * Keeps process-wide counters in one synchronized instance and logs them; nothing resets them, so
 * every figure is a total since the class was loaded.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

/** Counts how the streams open: errors per channel, and how often and how long they buffer. */
public class PlaybackTracker {
    private static final String TAG = "ViviTV/Playback";
    private static final PlaybackTracker instance = new PlaybackTracker();
    private int preparedCount;
    private int errorCount;
    private int bufferingCount;
    private long bufferingStartedAt;
    private long bufferingMillis;

    public static PlaybackTracker getInstance() {
        return instance;
    }

    public synchronized void recordPrepared(Object engine) {
        preparedCount++;
        Log.i(TAG, "prepared #" + preparedCount);
    }

    public synchronized void recordError(Object engine, int info, int errno, String channelKey) {
        errorCount++;
        Log.w(TAG, "error #" + errorCount + " on " + channelKey + ": " + info + "/" + errno);
    }

    public synchronized void onBufferingStart(Object player) {
        bufferingCount++;
        // Overwrites any open start, so two starts without an end measure only from the second,
        // though both are counted.
        bufferingStartedAt = SystemClock.elapsedRealtime();
    }

    public synchronized void onBufferingEnd(Object player) {
        // 0 marks that no span is open, so an end without a start adds nothing to the total.
        if (bufferingStartedAt != 0L) {
            bufferingMillis += SystemClock.elapsedRealtime() - bufferingStartedAt;
            bufferingStartedAt = 0L;
        }
        Log.i(TAG, "buffered " + bufferingCount + " times, " + bufferingMillis + " ms in all");
    }
}
