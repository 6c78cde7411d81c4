/*
 * Maps a flag to a system settings action and hands it on: true opens the device info screen,
 * false the main settings screen.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

/** Routes the settings buttons to their screens. */
public final class SettingRouter {
    private SettingRouter() {
    }

    /** Opens the system's device screen, where its software update lives, or else the main settings screen. */
    public static void open(Context context, boolean update) {
        SystemSettings.openSystemSettings(context, update ? Settings.ACTION_DEVICE_INFO_SETTINGS : null);
    }
}
