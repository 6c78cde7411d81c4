package android.media.ViviTV.activity;

import androidx.fragment.app.FragmentActivity;

/** The base of the app's screens; fragments cast their activity to it. */
public class BaseActivity extends FragmentActivity {
    /** Screens call it after setContentView; the base adds nothing to their views yet. */
    public void initBaseView() {
    }
}
