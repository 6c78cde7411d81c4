/*
 * Inflates the live player's layout under Robolectric and checks that each view the player looks
 * up by id has the widget class it is cast to. A layout edit that changes one of these views'
 * classes therefore fails here, not as a ClassCastException when the player runs.
 */
package android.media.ViviTV.player;

import static org.junit.Assert.assertTrue;

import android.media.ViviTV.R;
import android.media.ViviTV.widget.EnhancedMarqueeTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerLayoutTest {
    @Test
    public void livePlayerLayoutInflatesWithTheViewsThePlayerCasts() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.fragment_layout_live_player, null);
        assertTrue(root.findViewById(R.id.rl_main_layout_live_player) instanceof RelativeLayout);
        assertTrue(root.findViewById(R.id.fl_video_view_wrapper) instanceof FrameLayout);
        assertTrue(root.findViewById(R.id.home_live_item_category_lv) instanceof ListView);
        assertTrue(root.findViewById(R.id.home_live_item_channel_lv) instanceof ListView);
        assertTrue(root.findViewById(R.id.home_live_loading) instanceof ProgressBar);
        assertTrue(root.findViewById(R.id.btn_reload_layout_btn_reload) instanceof Button);
        assertTrue(root.findViewById(R.id.tv_content_layout_subtitle_ad) instanceof EnhancedMarqueeTextView);
    }
}
