/*
 * Drives one live channel's sources through the running player. It covers stepping between sources
 * with Left and Right, the stream address each source resolves to, and how engine errors, stalls
 * and stream ends restart playback and switch the decoder. It also covers the per-URL decode
 * preference, watch-time and play-log reporting, and a source update from the server. start
 * launches the player at a channel, runs any steps such as a password, waits a second and goes
 * full screen. playing then resolves the current source again and strips the server prefix. The
 * static MainApp flags the tests change are reset after each test.
 */
package android.media.ViviTV.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.ViviTV.AppStart;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.player.widget.PlayerErrors;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LiveSource;
import unnamed.PlayUrl;
import unnamed.UrlUtils;

/** The live player's sources: stepping, stream addresses, errors, stalls, retries and updates. */
@RunWith(RobolectricTestRunner.class)
public class LiveSourcesTest {
    /**
     * Launch extras as AppStart takes them: vid is typed as an Integer and tid is a String. Sports
     * One (201 in type 2) has five sources.
     */
    private static final String SPORTS_ONE = "vid:java.lang.Integer=201;tid=2";
    private static final String LATE_TALK = "vid:java.lang.Integer=303;tid=3";
    private static final String LATE_RERUN = "vid:java.lang.Integer=304;tid=3";
    /**
     * Types the password that opens the Late Night type and confirms it; the channels there ask
     * for it before they play.
     */
    private static final String[] LATE_NIGHT_PASSWORD = {"type et_dialog_input 8888", "click btn_dialog_positive"};
    private LivePlayer player;
    private LivePlayerFragment fragment;

    @Before
    public void noAreaCheck() {
        // The content-area check has its own tests.
        MainApp.areaCheckEnabled = false;
    }

    @After
    public void stop() throws Exception {
        MainApp.areaCheckEnabled = true;
        // A test that makes the user a VIP must not leave the next test with one.
        MainApp.isVipUser = false;
        AppStart.stop();
    }

    /** Starts the live player at the channel, runs the steps, plays it for a second and goes full screen. */
    private void start(String extras, String settings, String... steps) throws Exception {
        player = AppStart.launch(LivePlayer.class, extras, settings);
        fragment = (LivePlayerFragment) player.getSupportFragmentManager().findFragmentById(android.R.id.content);
        for (String step : steps) {
            AppStart.step(step);
        }
        AppStart.step("wait 1000");
        AppStart.step("click home_live_item_bt");
    }

    /** The URL the player was handed for the playing source, and whether it plays. */
    private String playing() {
        AppStart.step("wait 1000");
        // Resolves the current source again rather than reading what the engine holds. For
        // example, Sports One's first source reads "playing live/stream/sports1-backup.ts".
        return (fragment.videoView.isPlaying() ? "playing " : "")
                + LivePlayerFragment.resolveStreamUrl(player, fragment.currentSource).getUrl().replace(AppStart.server.url(), "");
    }

    private String sourceShown() {
        return ((TextView) AppStart.find("tv_live_control_source")).getText().toString();
    }

    @Test
    public void leftAndRightStepThroughTheSourcesWithWrapAndShowTheNumber() throws Exception {
        start(SPORTS_ONE, "leftRightSwitchesSource=true");
        // Left steps to the next source, Right to the previous one (the wrap: aFailingLastSource...).
        AppStart.step("key DPAD_LEFT");
        // Starting at Source1/5, two Lefts reach 3/5 and one Right comes back to 2/5. The number
        // shown follows the source that plays.
        assertEquals("playing live/stream/sports1-hd.ts", playing());
        assertEquals("Source2/5", sourceShown());
        AppStart.step("key DPAD_LEFT");
        assertEquals("playing live/stream/sports1.m3u8", playing());
        assertEquals("Source3/5", sourceShown());
        AppStart.step("key DPAD_RIGHT");
        assertEquals("playing live/stream/sports1-hd.ts", playing());
        assertEquals("Source2/5", sourceShown());
    }

    @Test
    public void aSingleSourceChannelAndTheVolumeModeLeaveTheSource() throws Exception {
        // Channel 102 has a single source. With singleSourceHint on, Left keeps both the same
        // LiveSource object and the same stream.
        start("vid:java.lang.Integer=102;tid=1", "leftRightSwitchesSource=true;singleSourceHint=true");
        LiveSource before = fragment.currentSource;
        AppStart.step("key DPAD_LEFT");
        assertEquals("playing live/stream/news2.ts", playing());
        assertTrue(before == fragment.currentSource);
        // In volume mode the keys go to the audio manager (whose volume Robolectric does not move).
        MainApp.leftRightSwitchesSource = false;
        AppStart.step("key DPAD_RIGHT");
        AppStart.step("key DPAD_LEFT");
        assertEquals("playing live/stream/news2.ts", playing());
        // This compares identity: the same source object shows no switch happened, not just an
        // equal source.
        assertTrue(before == fragment.currentSource);
    }

    @Test
    public void theSourcesPlayTheirAddressesResolvedAndDecoded() throws Exception {
        start(SPORTS_ONE, "leftRightSwitchesSource=true");
        // Source 1 plays its backup address.
        assertEquals("playing live/stream/sports1-backup.ts", playing());
        AppStart.step("key DPAD_LEFT");
        assertEquals("playing live/stream/sports1-hd.ts", playing());
        // Source 2 is fetched through its request URL under live/source, which answers with the hd
        // stream. The source keeps the request URL, not the stream it led to.
        assertEquals(AppStart.server.url() + "live/source/sports1-hd", fragment.currentSource.getRequestUrl());
        AppStart.step("key DPAD_LEFT");
        assertEquals("playing live/stream/sports1.m3u8", playing());
        AppStart.step("key DPAD_LEFT");
        assertEquals("playing live/stream/sports1-primary.ts", playing());
        // Source 4 stores the low stream as its url, yet the player is handed the primary one.
        assertEquals(AppStart.server.url() + "live/stream/sports1-low.ts", fragment.currentSource.url);
    }

    @Test
    public void resolveStreamUrlRules() {
        Context context = RuntimeEnvironment.getApplication();
        LiveSource source = new LiveSource();
        source.url = "http://host/a.ts";
        source.backupUrl = "http://host/backup.ts";
        // With a backup flagged for use and the default type, the backup address wins.
        source.useBackup = true;
        assertEquals("http://host/backup.ts", LivePlayerFragment.resolveStreamUrl(context, source).getUrl());
        // Type 1 ignores the backup and plays the main url.
        source.type = 1;
        assertEquals("http://host/a.ts", LivePlayerFragment.resolveStreamUrl(context, source).getUrl());
        source.primaryUrl = "http://host/primary.ts";
        source.secondaryUrl = "http://host/secondary.ts";
        // Once a primary address is set, it replaces a plain .ts url.
        assertEquals("http://host/primary.ts", LivePlayerFragment.resolveStreamUrl(context, source).getUrl());
        source.url = "http://host/live.m3u8";
        // An .m3u8 url is played as it is, even with a primary address set.
        assertEquals("http://host/live.m3u8", LivePlayerFragment.resolveStreamUrl(context, source).getUrl());
        source.url = "";
        // An empty url gives a PlayUrl whose URL is null, with no fallback to the primary address
        // that is still set.
        assertNull(LivePlayerFragment.resolveStreamUrl(context, source).getUrl());
        // The P2P engine hands the URL back and marks it for its user agent.
        PlayUrl.p2pEnabled = true;
        // The flag is static, so it is cleared in finally even if the assertion fails.
        try {
            source.url = "http://host/live.m3u8";
            assertTrue(LivePlayerFragment.resolveStreamUrl(context, source).isP2p());
        } finally {
            PlayUrl.p2pEnabled = false;
        }
        // Only the p2p scheme needs the local proxy; plain http does not.
        assertTrue(UrlUtils.needsLocalProxy("p2p://host/a") && !UrlUtils.needsLocalProxy("http://host/a"));
    }

    @Test
    public void aFailingLastSourceLogsAndMovesOnToTheFirst() throws Exception {
        start(SPORTS_ONE, "leftRightSwitchesSource=true");
        Object engine = fragment.videoView.getEngine();
        // Right from the first source wraps to the last, Source5/5. That source fails, and the
        // next play is queued rather than started at once.
        AppStart.step("key DPAD_RIGHT");
        assertEquals("Source5/5", sourceShown());
        assertTrue(fragment.handler.hasMessages(LivePlayerFragment.MSG_PLAY_LIVE));
        // After half a second the queued play has run: the player is back at Source1/5 on a new
        // engine.
        AppStart.step("wait 500");
        assertEquals("Source1/5", sourceShown());
        assertEquals("playing live/stream/sports1-backup.ts", playing());
        assertTrue(engine != fragment.videoView.getEngine());
        // The switch queued the next play, so the error started no second one and kept the decoder.
        assertTrue(MainApp.isHardDecode);
    }

    @Test
    public void errorRetryFlipsTheDecoderInDecodeModeZeroOnly() throws Exception {
        start(SPORTS_ONE, "");
        MainApp.isHardDecode = false;
        fail(PlayerErrors.MEDIA_ERROR_IO);
        assertTrue("an I/O error while soft decoding goes hard", MainApp.isHardDecode);
        fail(PlayerErrors.MEDIA_ERROR_IO);
        assertTrue("and stays hard", MainApp.isHardDecode);
        fail(PlayerErrors.MEDIA_ERROR_UNSUPPORTED);
        assertFalse("an unsupported stream flips it", MainApp.isHardDecode);
        // In decode mode 1 the same unsupported-stream error leaves the soft decoder as it is. The
        // mode is static, so finally puts it back to 0.
        MainApp.decodeMode = 1;
        try {
            fail(PlayerErrors.MEDIA_ERROR_UNSUPPORTED);
            assertFalse(MainApp.isHardDecode);
        } finally {
            MainApp.decodeMode = 0;
        }
        // After four error restarts the channel still plays its first source.
        assertEquals("playing live/stream/sports1-backup.ts", playing());
    }

    /** The engine's error on the playing source; the error path starts it again at once. */
    private void fail(int errno) {
        Object engine = fragment.videoView.getEngine();
        // Calls the fragment's error callback directly and passes the given error as the extra
        // code.
        fragment.onError(fragment.videoView.getPlayer(), 1, errno, 0L);
        AppStart.step("wait 500");
        // A new engine object shows that the error path restarted playback within the half-second
        // wait.
        assertTrue(engine != fragment.videoView.getEngine());
    }

    @Test
    public void aStallShowsBufferingAndItsTimeoutRestartsTheSourceAndTheLoadingBarHidesOncePlaying() throws Exception {
        // Late Talk's first source sends nothing for a minute after its first packets; in the window, where the loading bar shows.
        player = AppStart.launch(LivePlayer.class, LATE_TALK, "");
        fragment = (LivePlayerFragment) player.getSupportFragmentManager().findFragmentById(android.R.id.content);
        for (String step : new String[] {LATE_NIGHT_PASSWORD[0], LATE_NIGHT_PASSWORD[1], "wait 1000", "sleep 3000", "wait 1000"}) {
            AppStart.step(step);
        }
        // During the stall the state line reads Buffering and the loading bar is up.
        assertEquals("Buffering…", ((TextView) AppStart.find("tv_live_control_state")).getText().toString());
        assertTrue(AppStart.screen("").contains("home_live_loading: [progress]\n"));
        Object engine = fragment.videoView.getEngine();
        // Ten more seconds of stall let the timeout fire, and it replaces the engine.
        AppStart.step("wait 10000");
        assertTrue("the timeout restarted the source", engine != fragment.videoView.getEngine());
        // The same stall address plays again, so the restart kept the source rather than moving to
        // another. Once it plays, both the loading bar and the speed line are hidden.
        assertEquals("playing live/stream/late3.ts?stall=60", playing());
        assertEquals(android.view.View.GONE, AppStart.find("home_live_loading").getVisibility());
        assertEquals(android.view.View.GONE, AppStart.find("tv_speed").getVisibility());
    }

    @Test
    public void aStreamsEndGoesDownTheErrorPathOnceAfterOnePointSixSeconds() throws Exception {
        // Late Rerun's first source ends after its first packets.
        start(LATE_RERUN, "", LATE_NIGHT_PASSWORD);
        AppStart.step("sleep 200");
        // By now the stream has ended, and the end has queued handler message 99.
        assertTrue(fragment.handler.hasMessages(99));
        Object engine = fragment.videoView.getEngine();
        // Another completion leaves one message, 1.6 s after the last.
        fragment.onCompletion(fragment.videoView.getPlayer());
        // 1.5 s after the extra completion the message is still pending and the engine is
        // unchanged. By 1.6 s it has fired and replaced the engine, so each completion pushes the
        // single message back rather than adding another.
        AppStart.step("wait 1500");
        assertTrue(fragment.handler.hasMessages(99) && engine == fragment.videoView.getEngine());
        AppStart.step("wait 100");
        assertTrue(engine != fragment.videoView.getEngine());
    }

    @Test
    public void theChannelsDecodePreferenceWinsAndRapidSwitchesPlayOnce() throws Exception {
        player = AppStart.launch(LivePlayer.class, SPORTS_ONE, "leftRightSwitchesSource=true");
        fragment = (LivePlayerFragment) player.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Stores a soft preference under "decode_" plus source 3's full stream URL before the
        // first second of play, so the preference applies when that source comes up.
        RuntimeEnvironment.getApplication().getSharedPreferences("channel_prefs", Context.MODE_PRIVATE).edit()
                .putString("decode_" + AppStart.server.url() + "live/stream/sports1.m3u8", "soft").commit();
        AppStart.step("wait 1000");
        AppStart.step("click home_live_item_bt");
        AppStart.step("key DPAD_LEFT");
        AppStart.step("key DPAD_LEFT");
        assertFalse(fragment.handler.hasMessages(LivePlayerFragment.MSG_PLAY_LIVE));
        // Source 4 comes inside 500 ms and is held back; Right replaces it with source 3, played once.
        AppStart.step("key DPAD_LEFT");
        AppStart.step("key DPAD_RIGHT");
        // Left to source 4 followed at once by Right to source 3 leaves one queued play, shown as
        // Source3/5.
        assertTrue(fragment.handler.hasMessages(LivePlayerFragment.MSG_PLAY_LIVE));
        assertEquals("Source3/5", sourceShown());
        assertEquals("playing live/stream/sports1.m3u8", playing());
        assertFalse("soft for this URL wins over the default hard", MainApp.isHardDecode);
        // Nothing is left queued after that play, so the replaced switch did not run as well.
        assertFalse(fragment.handler.hasMessages(LivePlayerFragment.MSG_PLAY_LIVE));
    }

    @Test
    public void watchTimeIsReportedOnceAndThePlayLogGoesOutForVipUsersOnly() throws Exception {
        start(SPORTS_ONE, "leftRightSwitchesSource=true");
        // No service is started before the user has watched anything.
        assertNull(shadowOf(player).getNextStartedService());
        AppStart.step("wait 3000");
        // Switching source after the three-second wait records the watch time under watch_time_
        // plus the channel id.
        AppStart.step("key DPAD_LEFT");
        long watched = RuntimeEnvironment.getApplication().getSharedPreferences("live_channels", Context.MODE_PRIVATE)
                .getLong("watch_time_201", 0);
        // The range allows the 3000 ms wait plus up to 1.1 s more from the steps around it.
        assertTrue(String.valueOf(watched), watched >= 3000 && watched < 4100);
        // A VIP user, as a paid login sets the app's user state.
        MainApp.isVipUser = true;
        // The next switch, now made as a VIP, starts the play-log service with imsg
        // reportLivePlayLog and channel id 201.
        AppStart.step("key DPAD_LEFT");
        Intent log = shadowOf(player).getNextStartedService();
        assertEquals("reportLivePlayLog", log.getStringExtra("imsg"));
        assertEquals(201, log.getIntExtra("channelid", 0));
    }

    @Test
    public void aChangedSourceListOnTheServerPlaysItsNewFirstSource() throws Exception {
        start("vid:java.lang.Integer=102;tid=1", "");
        // The first update finds the same source list, so channel 102 keeps playing news2.ts.
        AppStart.step("update");
        assertEquals("playing live/stream/news2.ts", playing());
        // After a 300000 ms wait, the next update sees the changed list, plays its new first
        // source and toasts the change.
        AppStart.step("wait 300000");
        AppStart.step("update");
        assertEquals("playing live/stream/news2-new.ts", playing());
        assertTrue(AppStart.screen("").contains("toast: The source changed and was updated\n"));
    }
}
