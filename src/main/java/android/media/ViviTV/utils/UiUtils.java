/*
 * Keeps one lazily created screen-bright wake lock, shared by every caller, and acquires or
 * releases it on demand.
 */
package android.media.ViviTV.utils;

import android.content.Context;
import android.media.ViviTV.MainApp;
import android.os.PowerManager;

/** Screen helpers. */
public final class UiUtils {
    private static PowerManager.WakeLock screenLock;

    private UiUtils() {
    }

    /** Keeps the screen on (or lets it turn off) while the app runs. */
    @SuppressWarnings("deprecation")
    public static void setKeepScreenOn(boolean keepOn) {
        if (screenLock == null) {
            // Built from the application context, so the lock is not tied to any one activity.
            PowerManager powerManager = (PowerManager) MainApp.getAppContext().getSystemService(Context.POWER_SERVICE);
            screenLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ViviTV:screen");
        }
        // The isHeld checks make repeated calls with the same flag do nothing, since a wake lock
        // counts acquires and would otherwise need as many releases.
        if (keepOn && !screenLock.isHeld()) {
            screenLock.acquire();
        } else if (!keepOn && screenLock.isHeld()) {
            screenLock.release();
        }
    }
}
