/*
 * Turns a location code into a horizontal and a vertical side. It writes them into the view's
 * layout parameters in whatever form its parent uses, then reapplies the parameters so the layout
 * updates.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/** Places an ad's view in the screen corner the ad asks for. */
public class AdLayoutHelper {
    public static final int LOCATION_TOP_LEFT = 0;
    public static final int LOCATION_TOP_RIGHT = 1;
    public static final int LOCATION_BOTTOM_LEFT = 2;
    public static final int LOCATION_BOTTOM_RIGHT = 3;

    /** Moves view to the corner in its FrameLayout or RelativeLayout parent, and shows it if show is set. */
    public static void applyLocation(int location, View view, boolean show) {
        // Codes other than the right or bottom ones count as left or top, so an unknown value
        // falls back to the top-left corner.
        boolean right = location == LOCATION_TOP_RIGHT || location == LOCATION_BOTTOM_RIGHT;
        boolean bottom = location == LOCATION_BOTTOM_LEFT || location == LOCATION_BOTTOM_RIGHT;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // For example, LOCATION_BOTTOM_RIGHT becomes gravity RIGHT | BOTTOM.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = (right ? Gravity.RIGHT : Gravity.LEFT)
                    | (bottom ? Gravity.BOTTOM : Gravity.TOP);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relative = (RelativeLayout.LayoutParams) params;
            relative.addRule(right ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
            // The opposite rule is removed because the params may still carry it from an earlier
            // placement, and with both rules set the view would be aligned to both edges.
            relative.removeRule(right ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
            relative.addRule(bottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
            relative.removeRule(bottom ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // Needed even though params was changed in place, because setting it requests a new
        // layout; a parent of any other type gets its params back unchanged.
        view.setLayoutParams(params);
        // When show is false the visibility is left as it was, so a hidden view stays hidden.
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
