/*
 * Closes dialogs without letting a dismiss on a detached window crash the caller.
 */
package unnamed;

import android.app.Dialog;

public final class DialogUtils {
    private DialogUtils() {
    }

    /** Dismisses the dialog when it shows; a window that is already gone is ignored. */
    public static void dismiss(Dialog dialog) {
        // A null or hidden dialog is left alone.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
