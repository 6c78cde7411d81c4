package unnamed;

import android.util.Log;

/** The app's event log. */
public final class AppLog {
    private AppLog() {
    }

    public static void event(String name) {
        Log.i("ViviTV/event", name);
    }
}
