/*
 * Drives a timed ad queue on the main thread for a host fragment. Subclasses get onAdShown,
 * onAdRemoved and onQueueFinished as each ad comes and goes. A one-second tick counts down the
 * current ad's duration, then showNext swaps ads. Pausing or suspending cancels the tick and
 * resuming reposts it, so time spent hidden does not count. The host Callback supplies playback
 * status for dispatch.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a queue of ads for a host fragment: each ad stays up for its duration, then the next one
 * shows, and the queue ends after the last. Time stands still while the host is paused or in the
 * background.
 */
public abstract class FragmentHost {
    /** What the host reports about its playback to the ad service. */
    public static class Status {
        public String page;
        public String state;
        public String code;
        public String type;
    }

    public interface Callback {
        Status getStatus(FragmentHost host);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A duration of 3 shows the ad for about three seconds: the ticks take it to 2, 1,
            // then 0. A duration of 0 or less still lasts one tick.
            if (--remainingSeconds <= 0) {
                showNext();
            } else {
                handler.postDelayed(this, 1000L);
            }
        }
    };
    private final List<AdItem> ads;
    private AdItem current;
    private int remainingSeconds;
    private boolean paused;
    private boolean suspended;
    protected Callback host;

    protected FragmentHost(List<? extends AdItem> ads) {
        // The queue is a copy, so showNext can take items off it without touching the caller's
        // list.
        this.ads = new ArrayList<>(ads);
    }

    public void attach(Callback host) {
        this.host = host;
    }

    /** Shows the first ad. */
    public void start() {
        showNext();
    }

    /** Stops the queue without telling the listener. */
    public void release() {
        handler.removeCallbacks(tick);
        ads.clear();
        current = null;
    }

    public boolean isAdPlaying() {
        return current != null;
    }

    /** The host fragment is paused (true) or resumed (false). */
    public void setPaused(boolean paused) {
        this.paused = paused;
        updateClock();
    }

    /** The app went to the background (true) or came back (false). */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
        updateClock();
    }

    public static void detach(FragmentHost presenter) {
        if (presenter != null) {
            presenter.release();
            presenter.host = null;
        }
    }

    protected abstract void onAdShown(AdItem ad);

    protected abstract void onAdRemoved(AdItem ad);

    protected abstract void onQueueFinished();

    private void showNext() {
        // current is cleared before onAdRemoved, so isAdPlaying already reads false inside that
        // callback.
        if (current != null) {
            AdItem removed = current;
            current = null;
            onAdRemoved(removed);
        }
        // An empty list passed to start reports the end of the queue at once, with no ad shown.
        if (ads.isEmpty()) {
            onQueueFinished();
            return;
        }
        current = ads.remove(0);
        remainingSeconds = current.getDuration();
        onAdShown(current);
        updateClock();
    }

    private void updateClock() {
        // Removing first keeps at most one tick pending. A pause drops the part of a second
        // already run, so resuming restarts a full second.
        handler.removeCallbacks(tick);
        if (current != null && !paused && !suspended) {
            handler.postDelayed(tick, 1000L);
        }
    }

    /** Reads the host's status for presenter (null: no ad presenter); nothing in this build sends it on. */
    public static Status dispatch(FragmentHost presenter, Callback host) {
        return host.getStatus(presenter);
    }
}
