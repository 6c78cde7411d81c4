/*
 * A single guard around Fragment.getString.
 */
package unnamed;

import androidx.fragment.app.Fragment;

/** Resource lookups that are safe from a fragment that may be detached. */
public final class ResUtils {
    private ResUtils() {
    }

    /** The fragment's string, or "" when it is not attached to an activity. */
    public static String getString(Fragment fragment, int resId) {
        // Fragment.getString throws IllegalStateException on a fragment that is not attached, so
        // the isAdded check gives "" instead.
        return fragment.isAdded() ? fragment.getString(resId) : "";
    }
}
