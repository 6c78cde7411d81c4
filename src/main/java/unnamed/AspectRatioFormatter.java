/*
 * Turns an AspectRatio into its localized label through the string resource it carries.
 */
package unnamed;

import android.content.Context;

/** The label of an aspect ratio as the player menu and the player's tips show it. */
public final class AspectRatioFormatter {
    private AspectRatioFormatter() {
    }

    public static String format(Context context, AspectRatio ratio) {
        return context.getString(ratio.labelId);
    }
}
