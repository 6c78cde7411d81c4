/*
 * A TextView that, at inflation, reapplies its current typeface in bold style.
 */
package android.media.ViviTV.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** A bold TextView, as the channel list items show their names. */
public class TextViewBoldWithoutReLayout extends TextView {
    public TextViewBoldWithoutReLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getTypeface keeps whatever family the attributes set, and only the style changes to
        // bold.
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
