/*
 * Wraps the default SharedPreferences: reads give "" for a missing key, so a saved empty string
 * looks the same as none, and writes use apply, which updates memory at once and the disk later.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/** The app's saved settings (default SharedPreferences). */
public final class PrefsUtil {
    private PrefsUtil() {
    }

    /** The saved value, or "" when none was saved. */
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
