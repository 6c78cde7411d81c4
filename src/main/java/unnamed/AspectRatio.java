/*
 * Lists the aspect ratios in the order the player cycles them, and steps forward or back through
 * that order with wrap-around.
 */
package unnamed;

import android.media.ViviTV.R;

/** The picture shapes the player steps through, in order, each with the label it shows. */
public enum AspectRatio {
    X16_9(R.string.aspect_ratio_16_9),
    X4_3(R.string.aspect_ratio_4_3),
    FULL(R.string.aspect_ratio_full);

    public final int labelId;

    AspectRatio(int labelId) {
        this.labelId = labelId;
    }

    public static AspectRatio next(AspectRatio ratio) {
        // FULL has ordinal 2, so next gives (2 + 1) % 3 = 0, which is X16_9.
        return values()[(ratio.ordinal() + 1) % values().length];
    }

    public static AspectRatio previous(AspectRatio ratio) {
        // Adding the length keeps the dividend non-negative: previous of X16_9 is (0 + 3 - 1) % 3
        // = 2, FULL, where (0 - 1) % 3 would give -1 and fail as an array index.
        return values()[(ratio.ordinal() + values().length - 1) % values().length];
    }
}
