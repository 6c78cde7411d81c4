/*
 * Runs the live player end to end through AppStart against the test server. It checks the first
 * screen's type and channel lists, what plays first and on a later start, the failure and retry
 * path when the server cannot be reached, and the intent built to open a type's channel. Each test
 * relies on AppStart.stop in the After method to tear the app down. The area check is off, so the
 * player loads at once.
 */
package android.media.ViviTV.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.ViviTV.AppStart;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.R;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

/** The live player's jobs, each run as the start command runs them. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {
    /**
     * The three type names as the screen dump lists them, each after a two-space indent. The first
     * entry's indent ends the previous dump line, so contains still matches.
     */
    private static final String NEWS_LIST = "live_type_item_name_txt: News\n  live_type_item_name_txt: Sports\n"
            + "  live_type_item_name_txt: Late Night\n";

    @Before
    public void noAreaCheck() {
        // The content-area check has its own tests.
        MainApp.areaCheckEnabled = false;
    }

    @After
    public void stop() throws Exception {
        // The flag is static on MainApp, so it is put back here or later tests would run without
        // the area check.
        MainApp.areaCheckEnabled = true;
        AppStart.stop();
    }

    @Test
    public void opensAndShowsTheTypesAndTheFirstTypesChannelsFromTheServer() throws Exception {
        AppStart.launch(LivePlayer.class, "", "");
        String screen = AppStart.screen("");
        assertTrue(screen, screen.contains(NEWS_LIST));
        // Logo lines are stripped first so that only names and numbers are compared. What remains
        // must be the first type's channels in order, numbered 1, 2 and 12.
        assertTrue(screen, screen.replaceAll("  home_live_channel_item_logo: .*\n", "").contains(
                "live_channellist_item_num_txt: 1\n  live_channellist_item_name_txt: News One\n"
                + "  live_channellist_item_num_txt: 2\n  live_channellist_item_name_txt: News Two\n"
                + "  live_channellist_item_num_txt: 12\n  live_channellist_item_name_txt: Sports Plus\n"));
        // A good load shows neither the retry button nor any toast.
        assertFalse(screen, screen.contains("btn_reload") || screen.contains("toast"));
    }

    /** Whether the player's video plays, and the channel name it shows. */
    private static String playing(LivePlayer player) {
        // Gives the player a second to start the stream before the engine state and title are
        // read.
        AppStart.step("wait 1000");
        LivePlayerFragment fragment = (LivePlayerFragment) player.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // For example, a started News One gives "playing News One", and one that is not playing
        // gives just "News One".
        return (LivePlayerFragment.getVideoView(fragment).isPlaying() ? "playing " : "")
                + ((TextView) player.findViewById(R.id.tv_home_live_channel_title)).getText();
    }

    @Test
    public void firstChannelPlaysAndOnASecondStartTheLastPlayed() throws Exception {
        LivePlayer first = AppStart.launch(LivePlayer.class, "", "");
        assertEquals("playing News One", playing(first));
        // A good stream keeps its player: no timeout restarts it.
        Object engine = LivePlayerFragment.getVideoView((LivePlayerFragment) first.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getPlayer();
        // Twelve seconds is longer than the ten-second wait after which the stall test expects a
        // restart. Finding the same engine object afterwards shows nothing restarted a good
        // stream.
        AppStart.step("wait 12000");
        assertSame(engine, LivePlayerFragment.getVideoView((LivePlayerFragment) first.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getPlayer());
        Intent intent = new Intent().putExtra("vid", 201).putExtra("tid", "2");
        // The first start carries Sports One (vid 201, type 2) in its extras. The second has no
        // extras and must still play Sports One, the channel the first one last played. Each
        // player is paused, stopped and destroyed before the next one is set up.
        for (ActivityController<LivePlayer> again : Arrays.asList(Robolectric.buildActivity(LivePlayer.class, intent),
                Robolectric.buildActivity(LivePlayer.class))) {
            assertEquals("playing Sports One", playing(again.setup().get()));
            again.pause().stop().destroy();
        }
    }

    @Test
    public void serverDownShowsTheFailedToastAndTheRetryButtonAndRetryLoads() throws Exception {
        // Points the server setting at a local port where the test expects no server, so the load
        // fails with code -1001.
        AppStart.launch(LivePlayer.class, "", "serverUrl=http://127.0.0.1:1/");
        String screen = AppStart.screen("");
        assertTrue(screen, screen.contains("btn_reload_layout_btn_reload: Reload\n"));
        assertTrue(screen, screen.contains("toast: Loading the live data failed, code: -1001\n"));
        // The setting is pointed back at the test server before the click, so the retry can
        // succeed.
        AppStart.step("set serverUrl={server}");
        AppStart.find("btn_reload_layout_btn_reload").performClick();
        // This is read before settling: the click must show the progress bar at once, while the
        // load is still in flight.
        assertTrue(AppStart.screen("").contains("home_live_loading: [progress]\n"));
        AppStart.settle();
        screen = AppStart.screen("");
        // After the load the lists are back, and both the retry button and the progress bar are
        // gone.
        assertTrue(screen, screen.contains(NEWS_LIST) && !screen.contains("btn_reload") && !screen.contains("[progress]"));
    }

    @Test
    public void launchWithTypeStartsTheLivePlayerWithItsChannel() throws Exception {
        LivePlayer player = AppStart.launch(LivePlayer.class, "", "");
        // The ids are passed as strings. The started intent carries vid as an int and tid as a
        // string.
        LivePlayerFragment.launchWithType(player, "201", "2");
        Intent started = shadowOf(player).getNextStartedActivity();
        assertEquals(LivePlayer.class.getName(), started.getComponent().getClassName());
        assertEquals(201, started.getIntExtra("vid", 0));
        assertEquals("2", started.getStringExtra("tid"));
    }
}
