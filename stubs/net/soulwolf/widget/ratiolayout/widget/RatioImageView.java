// Stand-in for the outside RatioImageView (not served): an ImageView, as the bindings use it.
package net.soulwolf.widget.ratiolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioImageView extends ImageView {
    public RatioImageView(Context context, AttributeSet attrs) {
        // Ratio attributes are ignored, so no aspect ratio is kept.
        super(context, attrs);
    }
}
