/*
 * Resolves a font name to a Typeface, trying a bundled asset first and falling back to a system
 * family.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

/** Fonts by name. */
public final class FontUtils {
    private FontUtils() {
    }

    /** The font file "fonts/<name>" from the app's assets, else the system font of that name; the default font for no name. */
    public static Typeface loadTypeface(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return Typeface.DEFAULT;
        }
        // A missing asset makes createFromAsset throw a RuntimeException, which sends the name on
        // to the system family lookup.
        try {
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
        } catch (RuntimeException e) {
            return Typeface.create(name, Typeface.NORMAL);
        }
    }
}
