/*
 * Measures the app's download speed from its received-byte counter while polling. start records a
 * baseline and schedules a tick one second later. Each tick reports the bytes received since the
 * previous one and reschedules itself, and stop cancels the pending tick. Everything runs on the
 * main looper, so the listener is called on the UI thread.
 */
package unnamed;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.Locale;

/**
 * While the stream buffers (start to stop), tells its listener every second how fast the app
 * receives data: progress is the speed in KB/s and text shows it.
 */
public class ChannelEventHub {
    public interface Listener {
        void onLoadingProgress(float progress, String text);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private long lastBytes;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long bytes = TrafficStats.getUidRxBytes(Process.myUid());
            // A counter that went down gives 0, not a negative speed; 512000 new bytes in a second
            // give 500.0 and the text "500.0 KB/s".
            float kilobytesPerSecond = Math.max(0L, bytes - lastBytes) / 1024f;
            lastBytes = bytes;
            if (listener != null) {
                listener.onLoadingProgress(kilobytesPerSecond, String.format(Locale.US, "%.1f KB/s", kilobytesPerSecond));
            }
            handler.postDelayed(this, 1000L);
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removing first keeps a second start from leaving two ticks posted, which would report
        // each second twice.
        handler.removeCallbacks(tick);
        lastBytes = TrafficStats.getUidRxBytes(Process.myUid());
        handler.postDelayed(tick, 1000L);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
