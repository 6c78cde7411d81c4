package unnamed;

import android.content.Context;
import android.widget.Toast;

/** The app's short hint messages. */
public class HintToast extends Toast {
    public HintToast(Context context) {
        super(context);
    }

    public static HintToast make(Context context, CharSequence text, int duration) {
        HintToast toast = new HintToast(context);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }
}
