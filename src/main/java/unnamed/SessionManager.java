/*
 * Stores strings in the "sessions" preferences file under "slot" plus the number, so slot 1 uses
 * the key "slot1". Each create makes a new wrapper over the same file, and writes use apply, so
 * get sees a put or clear at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved sessions, one a numbered slot. */
public class SessionManager {
    private final SharedPreferences preferences;

    private SessionManager(Context context) {
        preferences = context.getSharedPreferences("sessions", Context.MODE_PRIVATE);
    }

    public static SessionManager create(Context context) {
        return new SessionManager(context);
    }

    /** The slot's session, or null when it holds none. */
    public String get(int slot) {
        return preferences.getString("slot" + slot, null);
    }

    public void put(int slot, String session) {
        preferences.edit().putString("slot" + slot, session).apply();
    }

    public void clear(int slot) {
        preferences.edit().remove("slot" + slot).apply();
    }
}
