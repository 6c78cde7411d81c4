/*
 * A Toast that remembers its text so setIcon can rebuild the view with an icon beside it. make
 * builds, sets the text and sets the duration in one call; the resource overload resolves its text
 * through the context first.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/** The app's short hint messages. */
public class HintToast extends Toast {
    private final Context context;
    private CharSequence text;

    public HintToast(Context context) {
        super(context);
        this.context = context;
    }

    public static HintToast make(Context context, CharSequence text, int duration) {
        HintToast toast = new HintToast(context);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    public static HintToast make(Context context, int textRes, int duration) {
        return make(context, context.getText(textRes), duration);
    }

    @Override
    public void setText(CharSequence text) {
        // Kept here because setIcon builds a fresh TextView and needs the text to put in it; call
        // setText before setIcon.
        this.text = text;
        super.setText(text);
    }

    /** Shows the icon left of the text; 0 shows none. */
    public void setIcon(int iconRes) {
        // The LinearLayout is horizontal by default, which places the icon left of the text.
        LinearLayout layout = new LinearLayout(context);
        ImageView icon = new ImageView(context);
        // With 0 the ImageView is still added, but empty.
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        TextView message = new TextView(context);
        // Toast.setText finds its text view by this id, so later setText calls still reach the new
        // view.
        message.setId(android.R.id.message);
        message.setText(text);
        layout.addView(icon);
        layout.addView(message);
        setView(layout);
    }
}
