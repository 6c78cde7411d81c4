/*
 * Serializes the account info with Gson and stores it in SessionManager's slot 1.
 */
package unnamed;

import android.media.ViviTV.MainApp;

import com.google.gson.Gson;

/** Binds a login's result to the app as its account session (SessionManager's account slot). */
public final class SessionUtils {
    public static final int ACCOUNT_SLOT = 1;

    private SessionUtils() {
    }

    /** Saves the result as the session; a bound session is replaced only when replace is true. */
    public static void bind(AccountInfo accountInfo, boolean replace) {
        SessionManager sessions = SessionManager.create(MainApp.getAppContext());
        // A null result is ignored; without replace, an existing session stays and the new one is
        // dropped.
        if (accountInfo != null && (replace || sessions.get(ACCOUNT_SLOT) == null)) {
            sessions.put(ACCOUNT_SLOT, new Gson().toJson(accountInfo));
        }
    }
}
