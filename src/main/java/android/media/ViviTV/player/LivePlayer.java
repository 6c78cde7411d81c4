package android.media.ViviTV.player;

import android.media.ViviTV.activity.BaseActivity;

/** The live player screen; the account screen opens it after a valid login. Its content belongs to the live player's issues. */
public class LivePlayer extends BaseActivity {
}
