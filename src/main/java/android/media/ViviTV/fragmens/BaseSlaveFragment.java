/*
 * A base for settings pages: each page must say how to focus its first control, and it may take
 * back-key presses through keyListener before its activity handles them.
 */
package android.media.ViviTV.fragmens;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

/** A settings page that SettingFragmentActivity shows. */
public abstract class BaseSlaveFragment extends Fragment {
    /** The page's controls pass a pressed key to handleBackKey; the key is used up when that returns true. */
    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only key-down events reach handleBackKey. A key-up always returns false and passes
            // on, so the default page, which returns false, consumes nothing.
            return event.getAction() == KeyEvent.ACTION_DOWN && handleBackKey(keyCode, event);
        }
    };

    /** Gives the focus to the page's first control. */
    public abstract void requestDefaultFocus();

    /** Handles the back key before the activity does; true when the page used it. */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        return false;
    }
}
