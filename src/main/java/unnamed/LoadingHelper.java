/*
 * Holds at most one loading dialog in a static field, replacing any open one on show. Both methods
 * touch dialogs, so they run on the main thread.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** The one loading dialog that the screens show while they wait for the server. */
public final class LoadingHelper {
    private static Dialog dialog;

    private LoadingHelper() {
    }

    public static void show(Context context) {
        // An earlier dialog is closed first, so two screens calling show leave one dialog.
        dismiss();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field drops the dialog and the Context it holds.
            dialog = null;
        }
    }
}
