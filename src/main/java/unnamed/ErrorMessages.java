/*
 * Turns a failed server call into user-facing text from string resources. No answer gets the
 * unreachable text; an answer gets its HTTP code filled into the error text.
 */
package unnamed;

import android.content.Context;
import android.media.ViviTV.R;

/** The words for a failed server call. */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    /** For the failed call's answer, or for no answer (null). */
    public static String format(HttpResponse detail, Context context) {
        return detail == null ? context.getString(R.string.server_unreachable)
                : context.getString(R.string.server_error_code, detail.getCode());
    }
}
