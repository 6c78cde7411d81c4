/*
 * Starts one system settings activity per call.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/** Opens the system's settings screens. */
public final class SystemSettings {
    private SystemSettings() {
    }

    /** Opens the settings screen of the action, or the main settings screen for null. */
    public static void openSystemSettings(Context context, String action) {
        // No new-task flag is added, so the context should be an Activity; when no screen handles
        // the action, startActivity throws ActivityNotFoundException, which is not caught here.
        context.startActivity(new Intent(action != null ? action : Settings.ACTION_SETTINGS));
    }
}
