package android.media.ViviTV.activity;

import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

/** The base of the app's screens; fragments cast their activity to it. */
public class BaseActivity extends FragmentActivity {
    /** Screens call it after setContentView; the base adds nothing to their views yet. */
    public void initBaseView() {
    }

    /** A part of the screen that takes the screen's key presses. */
    public interface KeyEventListener {
        /** Whether the key press was used. */
        boolean handleKeyDown(int keyCode, KeyEvent event);
    }
}
