package android.media.ViviTV.activity;

/** The home screen; the account screen opens it after a valid login. Its content belongs to the live player's issues. */
public class HomeActivity extends BaseActivity {
}
