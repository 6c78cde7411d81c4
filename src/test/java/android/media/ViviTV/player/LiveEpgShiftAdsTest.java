/*
 * Exercises the live player end to end. AppStart.launch opens LivePlayer with a settings string,
 * the LivePlayerFragment is taken from the content container, and tests wait until its video view
 * plays. They then drive it through textual steps, direct key calls and package-visible methods
 * and fields, and read results from the screen dump, started intents, toasts and fragment state.
 * Several expectations are computed from the wall clock (the guide entry playing now, recording
 * file names), so the same test checks different entries at different times of day. @After stops
 * the app and clears the stored area, which one test sets to make the content-area check refuse.
 */
package android.media.ViviTV.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.ViviTV.AppStart;
import android.media.ViviTV.R;
import android.media.ViviTV.activity.EPGSingleChannelActivity;
import android.media.ViviTV.model.persistent.EpgItemInfo;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.x5web.X5WebViewActivity;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import unnamed.PlaybackHour;
import unnamed.PrefsUtil;

/** The live player's guide, time-shift, past-programme playback, ratio, gestures, area check, ads and report. */
@RunWith(RobolectricTestRunner.class)
public class LiveEpgShiftAdsTest {
    // News One's guide in the stand-in backend's data file.
    private static final String[][] NEWS_ONE = {{"00:00", "Night News"}, {"08:00", "Morning News"},
            {"12:00", "Midday Report"}, {"18:00", "Evening News"}};

    /**
     * Area is cleared because forbiddenAreaGetsItsDialogAndNoPlayback stores "blocked", which
     * would refuse playback in later tests.
     */
    @After
    public void stop() throws Exception {
        AppStart.stop();
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "area", "");
    }

    /** Starts the player without the content-area check, which has its own tests. */
    private static LivePlayerFragment start(String settings) throws Exception {
        // Settings are joined with ";", so the area switch is simply prepended to whatever the
        // test passes.
        return started(AppStart.launch(LivePlayer.class, "", "areaCheckEnabled=false;" + settings));
    }

    /**
     * The screen dump is the assertion message, so a failure shows what was on screen instead of
     * playing video.
     */
    private static LivePlayerFragment started(LivePlayer player) {
        LivePlayerFragment fragment = (LivePlayerFragment) player.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(AppStart.screen(""), playing(fragment));
        return fragment;
    }

    /** Whether the video plays once the stand-in engine had its time to open the stream. */
    private static boolean playing(LivePlayerFragment fragment) {
        // Polls at most 20 times with 500 ms waits, about 10 s, and stops as soon as the video
        // plays.
        for (int i = 0; i < 20 && !LivePlayerFragment.getVideoView(fragment).isPlaying(); i++) {
            AppStart.step("wait 500");
        }
        return LivePlayerFragment.getVideoView(fragment).isPlaying();
    }

    private static String text(int id) {
        return ((TextView) AppStart.find(nameOf(id))).getText().toString();
    }

    /**
     * AppStart.find works with entry names, so integer ids from R are turned into names first.
     */
    private static String nameOf(int id) {
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
    }

    private static KeyEvent key(int action, int code) {
        return new KeyEvent(action, code);
    }

    @Test
    public void guideShowsTheProgrammeNowAndTheNextTwoAndTheMenuOpensTheChannelsGuide() throws Exception {
        LivePlayerFragment fragment = start("");
        // Zero-padded 24-hour times compare correctly as strings, which the loop below relies on.
        String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        StringBuilder expected = new StringBuilder();
        int current = 0;
        // Picks the last entry whose start is not after now. At 13:30, 08:00 and 12:00 qualify and
        // 18:00 does not, so current is 2. The expected text is then "12:00   Midday Report|18:00
        // Evening News||", since index 4 is past the end and contributes an empty slot.
        while (current + 1 < NEWS_ONE.length && NEWS_ONE[current + 1][0].compareTo(now) <= 0) {
            current++;
        }
        for (int i = current; i < current + 3; i++) {
            expected.append(i < NEWS_ONE.length ? NEWS_ONE[i][0] + "   " + NEWS_ONE[i][1] : "").append('|');
        }
        assertEquals(expected.toString(), text(R.id.tv_current_program) + "|" + text(R.id.tv_next_program) + "|"
                + text(R.id.tv_later_program) + "|");
        // home_live_item_bt is the full-screen button; in full screen MENU opens the menu with the
        // guide entry.
        AppStart.step("click home_live_item_bt");
        AppStart.step("key MENU");
        AppStart.step("click ll_epg_wrapper");
        Intent guide = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(EPGSingleChannelActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("News One", guide.getStringExtra("channelName"));
    }

    @Test
    public void leftShiftsBackByItsStepsPlaysTheLiveBackStreamAndBackReturnsToLive() throws Exception {
        LivePlayerFragment fragment = start("leftRightSeek=true");
        AppStart.step("click home_live_item_bt");
        // Two left presses on the full-screen player leave the seek display at -15 before release.
        fragment.handleKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        fragment.handleKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        String screen = AppStart.screen("");
        assertTrue(screen, screen.contains("popup:\n    iv_seek_osd_icon: [osd_backward]\n    tv_seek_osd_text: -15"));
        // Releasing: 15 s back is raised to the 60 s minimum; the live_back stream plays from there.
        fragment.onSeekKey(KeyEvent.KEYCODE_DPAD_LEFT, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        AppStart.settle();
        assertTrue(AppStart.screen("").contains("toast: Press OK to return to live\n"));
        assertTrue(playing(fragment));
        // isRefreshPending marks that a shift stream is playing, and mediaDuration holds how far
        // back it starts.
        assertTrue(fragment.isRefreshPending);
        assertEquals(60000L, fragment.mediaDuration);
        assertTrue(fragment.currentTypeId, fragment.currentTypeId.contains("/live/stream/back/news1.m3u8?back="));
        assertEquals(View.VISIBLE, AppStart.find("tv_tip_in_live_shifting").getVisibility());

        // Back leaves full screen first; then the focused full-screen button takes every key, so
        // Back is pressed where a type's click puts the focus.
        AppStart.step("key BACK");
        // Picking the first category moves the focus off the full-screen button, so the next Back
        // reaches the shift handling.
        AppStart.step("item home_live_item_category_lv 0");
        AppStart.step("key BACK");
        assertTrue(AppStart.screen("").contains("tv_dialog_message: Leave time-shift playback?"));
        AppStart.step("click btn_dialog_positive");
        assertTrue(playing(fragment));
        assertFalse(fragment.isRefreshPending);
    }

    @Test
    public void leavingWhileTheShiftsAddressIsFetchedLeavesTheAnswerUnused() throws Exception {
        LivePlayerFragment fragment = start("leftRightSeek=true");
        // Holds the server's answer to the shift request until the screen has been destroyed.
        CountDownLatch left = new CountDownLatch(1);
        // The route replaces the shift handler for this channel. An interrupt while waiting is
        // rethrown as the IOException the handler may throw.
        AppStart.server.route("live_back/news1", fields -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
            return BackendServer.Reply.json(200, "{\"code\": 1}");
        });
        AppStart.step("click home_live_item_bt");
        fragment.handleKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        fragment.handleKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        fragment.onSeekKey(KeyEvent.KEYCODE_DPAD_LEFT, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        // AppStart keeps its controller in a private static field, read here so the lifecycle can
        // be ended while the request is still pending.
        ActivityController<?> screen = ReflectionHelpers.getStaticField(AppStart.class, "controller");
        screen.pause().stop().destroy();
        // Released only after destroy. settle then lets the late answer arrive, and the test
        // passes only if handling it raises nothing and the fragment stays detached.
        left.countDown();
        AppStart.settle();
        assertFalse(fragment.isAdded());
    }

    @Test
    public void shiftRulesMinimumRoundingServerTimeThresholdsHintAndErrorCodes() throws Exception {
        LivePlayerFragment fragment = start("");
        // Backward targets of 10 s or less are dropped; forward ones under 2 min mean live.
        fragment.seekShiftTo(10000L, true);
        fragment.seekShiftTo(119000L, false);
        AppStart.settle();
        assertFalse(fragment.isRefreshPending);
        // When the app asks for it, the shift waits for the confirm dialog.
        fragment.confirmBeforeShifting = true;
        fragment.seekShiftTo(10001L, true);
        AppStart.settle();
        assertTrue(AppStart.screen("").contains("tv_dialog_message: Go back in time on this channel?"));
        AppStart.step("click btn_dialog_positive");
        fragment.confirmBeforeShifting = false;
        // After the dialog's positive button the shift runs with exactly the requested 10001 ms.
        assertTrue(fragment.isRefreshPending);
        assertEquals(10001L, fragment.mediaDuration);
        // While shifting, a release asks the server's time: 75 s back rounds to 70 s, and what is
        // left of the playing shift (its 10 s recording less the position) is added.
        assertEquals(10000L, fragment.videoView.getDuration());
        long left = fragment.videoView.getDuration() - fragment.videoView.getCurrentPosition();
        fragment.seekOffset = -75000L;
        fragment.onSeekKey(KeyEvent.KEYCODE_DPAD_LEFT, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        AppStart.settle();
        // Accepts any value above 69000 + left and up to 70000 + left, because the position keeps
        // moving while the release is handled.
        assertTrue(fragment.mediaDuration + " " + left, fragment.mediaDuration <= 70000L + left && fragment.mediaDuration > 69000L + left);
        // Right steps 15 s forward (capped at what is left); forward under 2 min is live again.
        fragment.handleSeekKey(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // The release reset the offset, so one right press from zero gives exactly 15000.
        assertEquals(15000L, fragment.seekOffset);
        fragment.onSeekKey(KeyEvent.KEYCODE_DPAD_RIGHT, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        AppStart.settle();
        assertFalse(fragment.isRefreshPending);
        // Past the server's window: its code is shown.
        fragment.fetchPlaybackUrl(7201000L);
        AppStart.settle();
        assertTrue(AppStart.screen("").contains("toast: Getting the playback address failed, code: 2\n"));
        // A channel without an EPG id only gets the hint.
        ReflectionHelpers.setField(fragment.channelList.get(fragment.channelIndex), "epgId", "");
        fragment.seekOffset = -15000L;
        // commitSeekOffset takes the offset just set directly, without a key release.
        fragment.commitSeekOffset();
        AppStart.settle();
        assertTrue(AppStart.screen("").contains("toast: Time shifting is not set up for this channel\n"));
        assertFalse(fragment.isRefreshPending);
    }

    @Test
    public void pastProgrammePlaysItsRecordingAndADayHourOrProgrammeWithoutDataGetsItsHint() throws Exception {
        LivePlayerFragment fragment = start("");
        String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        // A programme from 00:00 to the current minute has already ended. Its recording file name
        // joins start and end without colons: at 13:30 it is news1-0000-1330.ts.
        EpgItemInfo ended = new Gson().fromJson("{\"playTime\":\"00:00\",\"endTime\":\"" + now + "\",\"programName\":\"Night News\"}", EpgItemInfo.class);
        fragment.updateEpgEndTime(ended);
        AppStart.settle();
        assertTrue(playing(fragment));
        assertTrue(fragment.playbackUrl, fragment.playbackUrl.endsWith("/live/stream/playback/news1-0000-" + now.replace(":", "") + ".ts"));
        // A programme to midnight has not ended, so it has no recording yet.
        fragment.updateEpgEndTime(new Gson().fromJson("{\"playTime\":\"18:00\",\"endTime\":\"00:00\"}", EpgItemInfo.class));
        AppStart.settle();
        assertTrue(AppStart.screen("").contains("toast: No data\n"));
        LiveChannelInfo channel = fragment.channelList.get(fragment.channelIndex);
        // An hour on a long-past date and the last hour of today each get their own toast. The
        // dump below checks both, in the order the requests were made.
        fragment.loadPlaybackForHour(new PlaybackHour(channel, "2000-01-01", 5));
        AppStart.settle();
        fragment.loadPlaybackForHour(new PlaybackHour(channel, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), 23));
        String screen = AppStart.screen("");
        assertTrue(screen, screen.contains("toast: No playback for the hour:6\n  toast: Playback of today has ended\n"));
    }

    @Test
    public void theChannelListsTodaysProgrammesAndAChosenOnePlaysBackOnceItEnded() throws Exception {
        LivePlayerFragment fragment = start("");
        AppStart.step("click home_live_item_bt");
        // In full screen, DPAD_CENTER opens the channel dialog listing today's guide for the
        // channel.
        AppStart.step("key DPAD_CENTER");
        String screen = AppStart.screen("");
        assertTrue(screen, screen.contains("-: 00:00   Night News\n    -: 08:00   Morning News\n"));
        // Picks Night News, which runs from 00:00 to 08:00.
        AppStart.step("item lv_channel_dialog_programmes 0");
        // Night News ends at 08:00: from then on its recording plays, before that there is none yet.
        if (new SimpleDateFormat("HH:mm", Locale.US).format(new Date()).compareTo("08:00") >= 0) {
            assertTrue(playing(fragment));
            assertTrue(fragment.playbackUrl, fragment.playbackUrl.endsWith("/live/stream/playback/news1-0000-0800.ts"));
        } else {
            assertTrue(AppStart.screen("").contains("toast: No data\n"));
        }
        // The dialog closes whether or not a recording could be played.
        assertFalse(fragment.channelListDialog.isShowing());
    }

    @Test
    public void aspectRatioStepsShowTheRatiosNameAndApplyIt() throws Exception {
        LivePlayerFragment fragment = start("");
        AppStart.step("click home_live_item_bt");
        AppStart.step("key MENU");
        // scalor_right steps to the next ratio. The name appears both in the tip line and in the
        // menu's own label.
        AppStart.step("click scalor_right");
        String screen = AppStart.screen("");
        assertTrue(screen, screen.contains("tv_tip_in_live_shifting: 4:3\n") && screen.contains("scalor_tv: 4:3\n"));
        // The fragment's ratio must be the one pushed into the video view, not only the one shown.
        assertEquals(fragment.aspectRatio, ReflectionHelpers.getField(LivePlayerFragment.getVideoView(fragment), "aspectRatio"));
        // One step back from 4:3 returns to 16:9.
        assertEquals("16:9", fragment.switchAspectRatio(LivePlayerFragment.DIRECTION_PREVIOUS));
    }

    @Test
    public void dragsSetVolumeOnTheRightAndBrightnessOnTheLeftAndTapsAct() throws Exception {
        LivePlayerFragment fragment = start("");
        // Brightness starts at 128 of 255 so the expected level below is fixed.
        Settings.System.putInt(fragment.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        int width = fragment.getResources().getDisplayMetrics().widthPixels;
        // Drags are measured against the shorter screen side, and each drag below covers half of
        // it.
        int range = Math.min(width, fragment.getResources().getDisplayMetrics().heightPixels);
        AudioManager audio = (AudioManager) fragment.getActivity().getSystemService(android.content.Context.AUDIO_SERVICE);
        // Volume starts at 5 so the expected value below is fixed.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        AppStart.step("click home_live_item_bt");
        // Starts near the right edge at the bottom of the range and moves up by half the range.
        AppStart.step("drag " + (width - 10) + " " + range + " " + (width - 10) + " " + range / 2);
        // Half the range maps to half of maxVolume, added to 5 and capped at the maximum. With
        // range 800 and maxVolume 15: 400 * 15 / 800 = 7, so volume 12.
        int volume = Math.min(5 + range / 2 * fragment.maxVolume / range, fragment.maxVolume);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Label and value are joined by a non-breaking space.
        assertEquals("Volume\u00a0" + volume, text(R.id.tv_tip_in_live_shifting));
        AppStart.step("drag 10 " + range + " 10 " + range / 2);
        // 128 of 255, raised on each of the drag's four moves by the share of the range it has gone times 0.07: level 9.
        assertEquals("Brightness\u00a09", text(R.id.tv_tip_in_live_shifting));
        // The window manager has the new brightness, not only the window's own copy of its settings.
        WindowManager.LayoutParams applied = ReflectionHelpers.getField(fragment.getActivity().getWindow().getDecorView().getViewRootImpl(), "mWindowAttributes");
        assertEquals(fragment.getActivity().getWindow().getAttributes().screenBrightness, applied.screenBrightness, 0.0001f);
        // isBusy stays set while the player is full screen.
        assertTrue(fragment.isBusy);
        // A tap in the upper right half opens the menu; a second one at once is the double click that leaves full screen.
        AppStart.step("drag " + (width - 10) + " 10 " + (width - 10) + " 10");
        assertTrue(fragment.channelMenu.isShowing());
        AppStart.step("drag " + (width - 10) + " 10 " + (width - 10) + " 10");
        assertFalse(fragment.isBusy);
    }

    @Test
    public void aDragToTheLeftShiftsBackByEightSecondsADp() throws Exception {
        LivePlayerFragment fragment = start("dragSeekEnabled=true");
        AppStart.step("click home_live_item_bt");
        // The first step of the drag (12.5 px) anchors it; 37.5 px more at 8 s a dp is 5 min back.
        AppStart.step("drag 250 200 200 200");
        assertTrue(playing(fragment));
        // 300000 ms is the 5 min the drag asked for.
        assertEquals(300000L, fragment.mediaDuration);
        assertTrue(fragment.currentTypeId, fragment.currentTypeId.contains("/live/stream/back/news1.m3u8?back="));
    }

    @Test
    public void forbiddenAreaGetsItsDialogAndNoPlayback() throws Exception {
        // No areaCheckEnabled=false here, so the area check runs and refuses the stored area.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "area", "blocked");
        AppStart.launch(LivePlayer.class, "", "");
        // Two seconds give the area answer time to arrive and the dialog time to show.
        AppStart.step("wait 2000");
        String screen = AppStart.screen("");
        assertTrue(screen, screen.contains("tv_dialog_message: This content is not available in your area.\n"));
        assertFalse(screen, screen.contains("video: playing"));
    }

    @Test
    public void adsPreRollPausesTheVideoSubtitleScrollsAndLeavesBannerAndOverlayShow() throws Exception {
        // The area check runs with the area cleared by @After, which the server allows, so ads are
        // loaded instead of a dialog.
        LivePlayer player = AppStart.launch(LivePlayer.class, "", "");
        LivePlayerFragment fragment = (LivePlayerFragment) player.getSupportFragmentManager().findFragmentById(android.R.id.content);
        AppStart.step("wait 2000");
        String screen = AppStart.screen("");
        // An allowed area: its ads run, no dialog.
        assertTrue(fragment.adConfig.isLoaded());
        assertFalse(screen, screen.contains("dialog"));
        assertTrue(screen, screen.contains("iv_pre_ad_layout_live_player: [bitmap"));
        assertTrue(screen, screen.contains("tv_content_layout_subtitle_ad:   Stand-in ad: the evening news at six\n"));
        assertTrue(screen, screen.contains("iv_left_top_ad_layout_live_player: [bitmap"));
        assertEquals(View.VISIBLE, AppStart.find("iv_middle_ad_layout_live_player").getVisibility());
        // The pre-roll image holds the video paused.
        assertFalse(LivePlayerFragment.getVideoView(fragment).isPlaying());
        // Four more seconds end the pre-roll and the video starts.
        AppStart.step("wait 4000");
        assertTrue(playing(fragment));
        assertFalse(AppStart.screen("").contains("iv_pre_ad_layout_live_player"));
        // Fifteen more seconds end the subtitle ad and the middle ad, and the control bar's ad
        // overlay is off.
        AppStart.step("wait 15000");
        screen = AppStart.screen("");
        assertFalse(screen, screen.contains("Stand-in ad"));
        assertEquals(View.GONE, AppStart.find("iv_middle_ad_layout_live_player").getVisibility());
        // Passes only when the control bar reports no ad playing.
        assertNull(fragment.controlBar.isAdPlaying() ? "overlay still up" : null);
    }

    @Test
    public void countdownAdOfTheAreaAnswerCountsDownEachSecondAndHidesAtZero() throws Exception {
        // started waits until the video plays, by which time the countdown ad from the area answer
        // is showing.
        LivePlayerFragment fragment = started(AppStart.launch(LivePlayer.class, "", ""));
        assertEquals(View.VISIBLE, AppStart.find("rl_vod_advertise_layout_layout_live_player").getVisibility());
        assertTrue(AppStart.screen(""), AppStart.screen("").contains("vod_advertise_img: [bitmap"));
        // Its timer ticks in real time: each second lowers the count by one.
        int count = Integer.parseInt(text(R.id.vod_advertise_remainingTimes));
        AppStart.step("sleep 2200");
        int later = Integer.parseInt(text(R.id.vod_advertise_remainingTimes));
        // The count must have dropped and still be above zero, so the ad is mid-countdown.
        assertTrue(count + " to " + later, later < count && later > 0);
        // Polls for at most 20 × 500 ms, 10 s, and stops once the layout is gone.
        for (int waited = 0; waited < 20 && AppStart.find("rl_vod_advertise_layout_layout_live_player").getVisibility() != View.GONE; waited++) {
            AppStart.step("sleep 500");
        }
        assertEquals(View.GONE, AppStart.find("rl_vod_advertise_layout_layout_live_player").getVisibility());
        assertTrue(playing(fragment));
    }

    @Test
    public void reportFromTheMenuOpensTheChannelsReportPage() throws Exception {
        LivePlayerFragment fragment = start("");
        AppStart.step("click home_live_item_bt");
        AppStart.step("key MENU");
        AppStart.step("click ll_report");
        Intent page = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The report page's URL is the server's base URL plus live/report with the channel's vid.
        assertEquals(AppStart.server.url() + "live/report?vid=101", page.getStringExtra("url"));
    }
}
