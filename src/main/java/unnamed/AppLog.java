/*
 * Thin wrappers over android.util.Log that put every app line under fixed tags.
 */
package unnamed;

import android.util.Log;

/** The app's event log. */
public final class AppLog {
    private AppLog() {
    }

    /**
     * Events go at info level under their own tag, so they can be filtered apart from the debug
     * and error lines.
     */
    public static void event(String name) {
        Log.i("ViviTV/event", name);
    }

    /** A line of the app's progress. */
    public static void log(String message) {
        Log.d("ViviTV", message);
    }

    /** A line about something that failed. */
    public static void logError(String message) {
        Log.e("ViviTV", message);
    }
}
