/*
 * Hosts the live player as the home screen's only item and passes the screen's lifecycle changes
 * and key presses on to it.
 */
package android.media.ViviTV.activity;

import android.media.ViviTV.player.LivePlayerFragment;
import android.os.Bundle;
import android.view.KeyEvent;

/** The home screen; its home item is the live player, which takes the screen's key presses. */
public class HomeActivity extends BaseActivity {
    private LivePlayerFragment homeItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeItem = new LivePlayerFragment();
        // commitNow attaches the fragment and creates its view before returning, so
        // requestPanelFocus on the next line finds that view in place.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, homeItem).commitNow();
        homeItem.requestPanelFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        homeItem.onForegroundChanged(true);
    }

    @Override
    protected void onPause() {
        homeItem.onForegroundChanged(false);
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees each key first; only keys it does not use fall through to the default
        // handling.
        return homeItem.handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
