/*
 * Starts the live player fragment in place of the activity's content and routes key presses to it.
 * The "vid" extra is saved as the last channel before the fragment is created. A "tid" extra is
 * acted on only after creation has finished.
 */
package android.media.ViviTV.player;

import android.media.ViviTV.MainApp;
import android.media.ViviTV.activity.BaseActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import unnamed.ChannelRepository;

/** The live player screen: it hosts LivePlayerFragment and hands it its key presses. */
public class LivePlayer extends BaseActivity {
    private LivePlayerFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment starts at the last played channel, so the "vid" extra is saved as that one.
        int vid = getIntent().getIntExtra("vid", -1);
        if (vid != -1) {
            MainApp.setLastChannelId(vid);
        }
        fragment = new LivePlayerFragment();
        // commitNow attaches the fragment at once, so it exists by the time onPostCreate and key
        // presses reach it.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // With a "tid" extra and the live data at hand, the fragment's view chooses the channel in that type.
        int vid = getIntent().getIntExtra("vid", -1);
        String tid = getIntent().getStringExtra("tid");
        // Needs a non-empty tid, a vid and channels already loaded; otherwise the saved last
        // channel decides what plays.
        if (!TextUtils.isEmpty(tid) && vid != -1 && ChannelRepository.count() > 0) {
            LivePlayerFragment.doSelectChannelInType(fragment, tid, vid);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees each key first; any key it leaves goes to the default handling.
        return fragment.handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
