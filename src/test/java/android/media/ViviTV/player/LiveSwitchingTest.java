/*
 * Checks how the live player moves between channels and types. It covers Up and Down with wrap,
 * the channel and type lists, type and channel passwords, VIP channels, typed channel numbers,
 * favourites, full screen, the player menu and exiting with Back. start launches with the given
 * settings and waits a second. run performs the steps and reduces the screen dump to one string:
 * the playing title, markers for a VIP or password dialog, and the text of any toasts. Static and
 * saved state is reset after each test.
 */
package android.media.ViviTV.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.ViviTV.AppStart;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.R;
import android.media.ViviTV.activity.SettingFragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChannelRepository;

/** Moving between channels and types on the live player, each job run as the start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class LiveSwitchingTest {
    private LivePlayer player;

    @Before
    public void noAreaCheck() {
        // The content-area check has its own tests.
        MainApp.areaCheckEnabled = false;
    }

    @After
    public void stop() throws Exception {
        MainApp.areaCheckEnabled = true;
        MainApp.isVipUser = false;
        // The app's saved settings outlive a test: the next start must not begin at this test's last channel.
        MainApp.setLastChannelId(0);
        AppStart.stop();
    }

    private LivePlayerFragment start(String settings) throws Exception {
        player = AppStart.launch(LivePlayer.class, "", settings);
        AppStart.step("wait 1000");
        return (LivePlayerFragment) player.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Runs the steps and tells the channel title, "+VIP" or "+password" for a dialog in front, and new toasts. */
    private static String run(String... steps) {
        for (String step : steps) {
            AppStart.step(step);
        }
        String screen = AppStart.screen("");
        // The (?s) flag lets .* cross lines, so the whole dump collapses to the text after the
        // title tag. For example, "tv_home_live_channel_title: News One" yields "News One".
        String title = screen.replaceAll("(?s).*tv_home_live_channel_title: ([^\n]*)\n.*", "$1");
        StringBuilder shown = new StringBuilder(title + (screen.contains("tv_dialog_title: Become a VIP") ? " +VIP" : "")
                + (screen.contains("password\n") ? " +password" : ""));
        for (String line : screen.split("\n")) {
            // Each toast line loses its nine-character "  toast: " prefix and is appended with no
            // separator. This gives strings such as "News OnePress Back again to exit".
            shown.append(line.startsWith("  toast: ") ? line.substring(9) : "");
        }
        return shown.toString();
    }

    @Test
    public void upAndDownStepThroughTheChannelsAndWrapAcrossTypes() throws Exception {
        start("");
        // From News One, Up goes to the next channel in the first type's list. Sports Plus is a
        // VIP channel, so reaching it also brings up the VIP dialog.
        assertEquals("News Two", run("key DPAD_UP"));
        assertEquals("Sports Plus +VIP", run("key DPAD_UP"));
        // Back dismisses the dialog. Up then leaves the first type's last channel for the next
        // type's Sports One.
        assertEquals("Sports One", run("key BACK", "key DPAD_UP"));
        // Down goes the other way, back through the VIP channel into the first type.
        assertEquals("Sports Plus +VIP", run("key DPAD_DOWN"));
        assertEquals("News Two", run("key BACK", "key DPAD_DOWN"));
        assertEquals("News One", run("key DPAD_DOWN", "key DPAD_DOWN"));
    }

    @Test
    public void channelKeyModeSwapsUpAndDown() throws Exception {
        start("channelKeyMode=1");
        // In mode 1 it is Down, not Up, that moves from News One to News Two.
        assertEquals("News One", run("key DPAD_UP"));
        assertEquals("News Two", run("key DPAD_DOWN"));
    }

    @Test
    public void channelListHighlightsSwitchesAndReloadsAndTheTypeListShowsItsChannels() throws Exception {
        LivePlayerFragment fragment = start("");
        ListView channels = (ListView) AppStart.find("home_live_item_channel_lv");
        // Focus on the channel list lets Down move its selection, and the selected row must then
        // be drawn activated.
        channels.requestFocus();
        AppStart.step("key DPAD_DOWN");
        assertTrue(channels.getChildAt(channels.getSelectedItemPosition()).isActivated());
        // Picking type 1 in the type list shows its channels.
        run("item home_live_item_category_lv 1");
        assertTrue(AppStart.screen("").contains("live_channellist_item_name_txt: Sports One\n"));
        assertEquals("Sports One", run("item home_live_item_channel_lv 0"));
        // Picking the playing channel again after a second reloads it, and it still plays.
        assertEquals("Sports One", run("wait 1000", "item home_live_item_channel_lv 0", "wait 1000"));
        assertTrue(fragment.getVideoView().isPlaying());
    }

    @Test
    public void aTypePasswordAsksAWrongOneKeepsTheTypeClosedAndTheRightOneOpensIt() throws Exception {
        start("");
        // Type 2 is locked, so choosing it raises the password dialog while News One keeps
        // playing.
        assertEquals("News One +password", run("item home_live_item_category_lv 2"));
        // A wrong password is toasted, and the type's channels stay hidden.
        assertEquals("News One +passwordWrong password", run("type et_dialog_input 1234", "click btn_dialog_positive"));
        assertFalse(AppStart.screen("").contains("Late Movie"));
        run("type et_dialog_input 8888", "click btn_dialog_positive");
        assertTrue(AppStart.screen("").contains("live_channellist_item_name_txt: Late Movie\n"));
    }

    @Test
    public void withTheVerifyPageSetTheTypeAndItsChannelsOpenTheVerifyPage() throws Exception {
        start("useVerifyPage=true");
        run("item home_live_item_category_lv 2");
        // With the verify page set, the locked type opens a fragment tagged live_cht_3_lc. It is
        // removed here so that typing a locked channel's number must add it again.
        assertNotNull(player.getSupportFragmentManager().findFragmentByTag("live_cht_3_lc"));
        player.getSupportFragmentManager().beginTransaction()
                .remove(player.getSupportFragmentManager().findFragmentByTag("live_cht_3_lc")).commitNow();
        run("key 2", "key 1", "wait 2500");
        assertNotNull(player.getSupportFragmentManager().findFragmentByTag("live_cht_3_lc"));
    }

    @Test
    public void aLockedChannelAsksItsTypePasswordOnceAndTheVerifiedTypeNoMore() throws Exception {
        start("");
        // digits by key code: KEYCODE_0 is 7
        assertEquals("News One +password", run("key 2", "key 1", "wait 2500"));
        // The right password plays the locked Late Movie.
        assertEquals("Late Movie", run("type et_dialog_input 8888", "click btn_dialog_positive"));
        assertEquals("News Two", run("key 2", "wait 2500"));
        // Late Music, in the now verified type, plays without a second prompt.
        assertEquals("Late Music", run("key 2", "key 2", "wait 2500"));
    }

    @Test
    public void aWrongChannelPasswordIsToldAndKeepsTheChannel() throws Exception {
        start("");
        run("key 2", "key 1", "wait 2500");
        // The wrong password is toasted, the dialog closes and News One keeps playing.
        assertEquals("News One +passwordWrong password", run("type et_dialog_input 1234", "click btn_dialog_positive"));
        assertFalse(AppStart.screen("").contains("dialog"));
    }

    @Test
    public void aSecondLockedChannelsPromptPlaysThatChannel() throws Exception {
        LivePlayerFragment fragment = start("");
        run("item home_live_item_category_lv 2", "type et_dialog_input 8888", "click btn_dialog_positive");
        // Opening the type with its password does not skip the channel prompt: picking Late Movie
        // still asks.
        assertEquals("Late Movie +password", run("item home_live_item_channel_lv 0"));
        run("click btn_dialog_negative", "item home_live_item_channel_lv 1", "type et_dialog_input 8888");
        // After a cancel, picking Late Music raises a second prompt. It plays Late Music, and its
        // source URL confirms the stream.
        assertEquals("Late Music", run("click btn_dialog_positive"));
        assertTrue(fragment.currentSource.url, fragment.currentSource.url.endsWith("live/stream/late2.ts"));
    }

    @Test
    public void aLockedTypeInTheChannelListDialogOpensOnlyWithItsPassword() throws Exception {
        start("");
        // In full screen, centre opens the channel list dialog, whose locked type asks for the
        // password through its own verify fields.
        run("click home_live_item_bt", "key DPAD_CENTER", "item lv_channel_dialog_types 2",
                "type et_verify_password 1234", "click btn_verify_confirm");
        assertTrue(AppStart.screen("").contains("tv_verify_error: Wrong password, try again\n"));
        run("type et_verify_password 8888", "click btn_verify_confirm");
        assertTrue(AppStart.screen("").contains("live_channellist_item_name_txt: Late Movie\n"));
    }

    @Test
    public void aVipChannelAsksANonVipUserToBuyAndCancelOpensTheVipSettings() throws Exception {
        start("");
        // Two Ups from News One reach the VIP channel Sports Plus, and a non-VIP user gets the buy
        // dialog.
        assertEquals("Sports Plus +VIP", run("key DPAD_UP", "key DPAD_UP"));
        run("click btn_dialog_negative");
        // The dialog's negative button starts the settings activity.
        assertEquals(SettingFragmentActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVipUserPlaysTheVipChannel() throws Exception {
        LivePlayerFragment fragment = start("");
        // The static flag is set after start; what counts is its value when the channel is
        // switched.
        MainApp.isVipUser = true;
        assertEquals("Sports Plus", run("key DPAD_UP", "key DPAD_UP", "wait 1000"));
        assertTrue(fragment.getVideoView().isPlaying());
    }

    @Test
    public void digitsSwitchByNumberZeroGoesBackAndTheSecretNumberTogglesTheDebugPanel() throws Exception {
        start("");
        // A typed number is acted on after the 2.5 s wait. Two digits reach Sports One, and 0 goes
        // back to the previous channel, News One.
        assertEquals("Sports One", run("key 1", "key 1", "wait 2500"));
        assertEquals("News One", run("key 0", "wait 2500"));
        // This digit sequence makes the debug log panel visible.
        run("key 9", "key 3", "key 5", "key 2", "key 8", "wait 2500");
        assertEquals(View.VISIBLE, player.findViewById(R.id.tv_log).getVisibility());
        assertEquals("News One", run("key 5", "key 5", "wait 2500"));
    }

    @Test
    public void aReloadDropsTheDigitsTypedBeforeIt() throws Exception {
        start("");
        // The list click reloads the channel and drops the digit typed before it. Only the later
        // digit is then pending, and News One is playing afterwards.
        assertEquals("News One", run("key 2", "item home_live_item_channel_lv 0", "key 1", "wait 2500"));
    }

    @Test
    public void favouriteFromALongPressAndFromTheMenuIsStoredToastedAndListed() throws Exception {
        LivePlayerFragment fragment = start("");
        // Long-pressing row 1 adds News Two, and its toast is appended to the playing title.
        assertEquals("News OneNews Two added to favourites", run("longitem home_live_item_channel_lv 1"));
        // The favourite action adds the playing News One as well.
        fragment.eventListener.onFavorite();
        List<String> favourites = new ArrayList<>();
        for (Object channel : ChannelRepository.getInstance(player).getChannels(ChannelRepository.FAVORITE_TYPE_ID)) {
            favourites.add(((android.media.ViviTV.model.persistent.LiveChannelInfo) channel).getName());
        }
        // The favourite type lists them as News One then News Two, not in the order they were
        // added.
        assertEquals("[News One, News Two]", favourites.toString());
        // toggleFavorite with null removes one of the two favourites.
        fragment.toggleFavorite(null);
        assertEquals(1, ChannelRepository.getInstance(player).getChannels(ChannelRepository.FAVORITE_TYPE_ID).size());
    }

    @Test
    public void theMenuShowsThePlayingChannelsFavouriteState() throws Exception {
        start("");
        run("longitem home_live_item_channel_lv 1", "key MENU");
        // The menu reflects News One, which is playing and not a favourite, not the long-pressed
        // News Two.
        assertEquals("Add to favourites", ((TextView) AppStart.find("fav_tv")).getText().toString());
    }

    @Test
    public void fullscreenFromTheButtonOrADoubleClickAndBackLeavesIt() throws Exception {
        LivePlayerFragment fragment = start("");
        List<Boolean> heard = new ArrayList<>();
        // Records each full-screen state change: true on entering and false on leaving.
        fragment.setOnStateChangeListener(heard::add);
        run("click home_live_item_bt", "key BACK");
        View video = AppStart.find("fl_video_view_wrapper");
        video.performClick();
        video.performClick();
        // The two clicks count as a double click and enter full screen again; settle lets the
        // double click be recognised.
        AppStart.settle();
        assertEquals("[true, false, true]", heard.toString());
    }

    @Test
    public void theMenuKeyOpensThePlayerMenuWhoseButtonsReachThisScreen() throws Exception {
        LivePlayerFragment fragment = start("");
        run("key MENU");
        PlayerMenuPopup menu = fragment.channelMenu;
        assertTrue(menu.isShowing());
        assertEquals(2, menu.mode);
        TextView ratio = menu.getContentView().findViewById(R.id.scalor_tv);
        String before = String.valueOf(ratio.getText());
        // Stepping the aspect ratio changes its label.
        menu.getContentView().findViewById(R.id.scalor_right).performClick();
        assertFalse(before.equals(String.valueOf(ratio.getText())));
        // Stepping the source right saves index 1 as the channel's last source and shows
        // Source2/3.
        menu.getContentView().findViewById(R.id.source_right).performClick();
        AppStart.step("wait 1000");
        assertEquals(1, fragment.channelList.get(fragment.channelIndex).getLastSource());
        assertEquals("Source2/3", ((TextView) AppStart.find("tv_live_control_source")).getText().toString());
        // The report entry starts another activity.
        menu.getContentView().findViewById(R.id.ll_report).performClick();
        assertNotNull(shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void backTwiceExitsWithTheHintBetweenWhichLastsTwoSeconds() throws Exception {
        start("");
        // Back after four seconds shows the exit hint.
        assertEquals("News OnePress Back again to exit", run("wait 4000", "key BACK"));
        // Two and a half seconds later the hint has expired, so Back shows it again instead of
        // exiting.
        assertEquals("News OnePress Back again to exit", run("wait 2500", "key BACK"));
        // A Back within the two seconds exits.
        run("key BACK");
        assertTrue(player.isFinishing());
    }

    @Test
    public void backExitsAtOnceWhenSetToExitWithoutAsking() throws Exception {
        start("exitWithoutConfirm=true");
        // With exitWithoutConfirm set, the first Back finishes the activity.
        run("wait 4000", "key BACK");
        assertTrue(player.isFinishing());
    }
}
