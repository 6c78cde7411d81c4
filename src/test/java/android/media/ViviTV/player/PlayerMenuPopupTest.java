/*
 * Drives PlayerMenuPopup under Robolectric over a resumed activity that holds a DolitVideoView. A
 * recording listener logs each callback into calls, and a main-looper handler copies every message
 * into messages. show() builds and opens a menu in a fixed order. press() focuses a row and sends
 * a D-pad key through the popup's window. lastMessage() first runs the looper, so posted messages
 * have been handled. The aspect-ratio callback moves the shared ratio field, so each label depends
 * on the steps before it in the same test; JUnit makes a new instance per test, so calls, messages
 * and ratio start empty or at 16:9 each time.
 */
package android.media.ViviTV.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.R;
import android.media.ViviTV.player.widget.DolitVideoView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AspectRatio;
import unnamed.AspectRatioFormatter;
import unnamed.ChannelEntry;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import unnamed.VideoSource;

/** The player menu shown over a video view as the live player shows it, in mode 2 and mode 1. */
@RunWith(RobolectricTestRunner.class)
public class PlayerMenuPopupTest {
    /**
     * Callback names in firing order; tests compare the whole list, so an unexpected extra
     * callback fails them.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    /**
     * The looper recycles a Message once handleMessage returns, so a copy is kept instead of the
     * original.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            messages.add(Message.obtain(message));
        }
    };
    /**
     * Read by setResolutionInfo in show() and moved by getScalorLabel, so the aspect row starts at
     * "16:9".
     */
    private AspectRatio ratio = AspectRatio.X16_9;
    private Activity activity;
    private DolitVideoView videoView;

    private final PlayerMenuPopup.PlayerMenuListener listener = new PlayerMenuPopup.PlayerMenuListener() {
        public void onPrevious() { calls.add("previous"); }
        public void onNext() { calls.add("next"); }
        public void onFavorite() { calls.add("favorite"); }
        public void onChooseSet(boolean jump) { calls.add("chooseSet"); }
        public void onSubtitleToggle() { calls.add("subtitle"); }
        public void onSubtitleSelected() { calls.add("subtitleSelected"); }
        public void onEpg(PlayerMenuPopup view) { calls.add("epg"); }
        public void onReport() { calls.add("report"); }
        public String getScalorLabel(int direction) {
            // As the live player's switchAspectRatio: 1 steps to the next ratio, 2 to the previous.
            ratio = direction == 1 ? AspectRatio.next(ratio) : AspectRatio.previous(ratio);
            return AspectRatioFormatter.format(activity, ratio);
        }
        public ArrayList<String> getSavedList() { return null; }
        public void setSavedList(ArrayList<String> list) { }
        public int getSourceType() { return 1; }
        // Comes back as arg1 of message 12 in the channel test.
        public int getCurrentPosition() { return 4200; }
        public int getSourceCount() { return 1; }
        public String getCategory() { return ""; }
    };

    @Before
    public void setUp() {
        // setup() takes the activity to resumed, so the video view is attached to a window and can
        // anchor the popup.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        videoView = new DolitVideoView(activity);
        activity.setContentView(videoView);
    }

    /**
     * Mode 2 is the live player's menu and mode 1 the other one. The video view is handed over
     * before showing, which is why the audio test fills the tracks before calling show().
     */
    private PlayerMenuPopup show(int mode) {
        PlayerMenuPopup menu = new PlayerMenuPopup(activity, handler, mode, listener);
        menu.updateVolumeBars(menu.getVolumeLevel());
        menu.setResolutionInfo(ratio);
        menu.setVideoView(videoView);
        menu.showAtLocation(videoView, Gravity.CENTER, 0, 0);
        return menu;
    }

    /** A remote's key reaches the focused row through the popup's window. */
    private static void press(View row, int keyCode) {
        // Runs what the popup posted on the main looper before the key arrives; asserting
        // requestFocus makes a row that cannot take focus fail here rather than pass the key to
        // another row.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row.requestFocus());
        // Dispatching from the root view lets the popup window's own key handling see the key, as
        // a remote's would; only the down event is sent.
        row.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private Message lastMessage() {
        // Throws IndexOutOfBoundsException when no message was sent, which fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        return messages.get(messages.size() - 1);
    }

    private static int litBars(PlayerMenuPopup menu) {
        int lit = 0;
        for (ImageView bar : menu.volumeBars) {
            // A bar counts as lit only if Robolectric recorded its drawable as made from
            // menu_voice_inuse.
            if (shadowOf(bar.getDrawable()).getCreatedFromResId() == R.drawable.menu_voice_inuse) lit++;
        }
        return lit;
    }

    @Test
    public void volumeKeysAndArrowsMoveTheStreamAndTheBarsFollow() {
        // Trace: stream level 6 lights 4 bars. The right key raises it to 7, the right arrow
        // raises it again and 5 bars are lit. The left arrow and the left key bring it back to 6
        // and 4 bars. Keys and clicks are mixed so both paths are covered.
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        PlayerMenuPopup menu = show(2);
        assertEquals(4, litBars(menu));

        press(menu.binding.voice, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        menu.binding.voiceRight.performClick();
        assertEquals(5, litBars(menu));
        menu.binding.voiceLeft.performClick();
        press(menu.binding.voice, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, litBars(menu));
    }

    @Test
    public void sourceRowStepsWithinTheEndsInModeOneAndThroughTheListenerInModeTwo() {
        PlayerMenuPopup menu = show(1);
        // The resolver gives null for "a", so the row falls back to the raw name "a".
        menu.setTitleResolver(raw -> raw.equals("b") ? "Second" : null);
        menu.setSources(new ArrayList<>(Arrays.asList(new VideoSource("a"), new VideoSource("b"))), 0);
        assertEquals("a", text(menu.binding.sourceTv));
        // Trace in mode 1: at index 0 the left arrow does nothing, the right key moves to index 1
        // ("Second"), and the right arrow at the last end does nothing. So exactly one message,
        // what 10 with arg1 1, is sent, and only for the real move.
        menu.binding.sourceLeft.performClick();
        press(menu.binding.source, KeyEvent.KEYCODE_DPAD_RIGHT);
        menu.binding.sourceRight.performClick();
        assertEquals("Second", text(menu.binding.sourceTv));
        Message message = lastMessage();
        assertEquals(1, messages.size());
        assertEquals(10, message.what);
        assertEquals(1, message.arg1);

        menu.setSources(new ArrayList<>(Arrays.asList(new VideoSource("a"))), 0);
        // With a single source the row is hidden.
        assertEquals(View.GONE, menu.binding.source.getVisibility());

        PlayerMenuPopup live = show(2);
        live.setSources(new ArrayList<>(Arrays.asList(new VideoSource("a"), new VideoSource("b"))), 0);
        // In mode 2 both ends are ignored: left at index 0 still calls onPrevious, and right calls
        // onNext.
        press(live.binding.source, KeyEvent.KEYCODE_DPAD_LEFT);
        live.binding.sourceRight.performClick();
        assertEquals(Arrays.asList("previous", "next"), calls);
    }

    @Test
    public void aspectRowShowsTheListenersLabelForTheNextOrPreviousRatio() {
        PlayerMenuPopup menu = show(2);
        assertEquals("16:9", text(menu.binding.scalorTv));
        // Trace: the right key calls getScalorLabel(1), which goes 16:9 to 4:3. Two left arrows
        // each step to the previous ratio, and the second one lands on "Full screen".
        press(menu.binding.scalor, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("4:3", text(menu.binding.scalorTv));
        menu.binding.scalorLeft.performClick();
        menu.binding.scalorLeft.performClick();
        assertEquals("Full screen", text(menu.binding.scalorTv));
    }

    @Test
    public void channelRowWrapsAroundTheListAndSendsMessageTwelve() {
        PlayerMenuPopup menu = show(2);
        ArrayList<ChannelEntry> channels = new ArrayList<>();
        for (String name : new String[] {"One", "Two", "Three"}) channels.add(new ChannelEntry(new LiveChannelInfo(name)));
        // The menu starts on the entry whose info is the given LiveChannelInfo.
        menu.setChannel(channels, channels.get(0).info);
        assertEquals("One", text(menu.binding.sharpTv));

        // Left from the first channel wraps to the last, "Three". Message 12 carries the
        // listener's position 4200 as arg1 and the ChannelEntry itself as obj.
        press(menu.binding.sharp, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Three", text(menu.binding.sharpTv));
        Message message = lastMessage();
        assertEquals(12, message.what);
        assertEquals(4200, message.arg1);
        assertSame(channels.get(2), message.obj);

        // Right from the last channel wraps back to the first.
        menu.binding.sharpRight.performClick();
        assertEquals("One", text(menu.binding.sharpTv));
        assertSame(channels.get(0), lastMessage().obj);
    }

    @Test
    public void subtitleRowTogglesTheSavedSettingAndItsLabel() {
        PlayerMenuPopup menu = show(1);
        // The label for the off state is player_menu_srt_tv; this line expects the setting to
        // start off.
        assertEquals(activity.getString(R.string.player_menu_srt_tv), text(menu.binding.srtTv));
        press(menu.binding.srt, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(MainApp.isSubtitleEnabled());
        assertEquals(activity.getString(R.string.click_search), text(menu.binding.srtTv));
        assertEquals(Arrays.asList("subtitle"), calls);
        // A newly shown menu reads the saved setting, so the "on" label outlives the menu that set
        // it.
        assertEquals(activity.getString(R.string.click_search), text(show(1).binding.srtTv));

        menu.binding.srtLeft.performClick();
        assertFalse(MainApp.isSubtitleEnabled());
        assertEquals(activity.getString(R.string.player_menu_srt_tv), text(menu.binding.srtTv));
    }

    @Test
    public void audioTrackRowStepsThroughTheVideosTracks() {
        // An empty name gets a numbered label, so the third track reads "Track 3".
        videoView.getAudioTracks().addAll(Arrays.asList("English", "French", ""));
        PlayerMenuPopup menu = show(2);
        assertEquals(View.VISIBLE, menu.binding.llAudioTrack.getVisibility());
        assertEquals("English", text(menu.binding.tvAudio));

        // Trace: index 0, the left arrow wraps to 2, the right key goes to 0, and the right arrow
        // goes to 1 ("French"). The view is then left with track index 1 selected.
        menu.binding.ivAudioLeft.performClick();
        assertEquals("Track 3", text(menu.binding.tvAudio));
        press(menu.binding.llAudioTrack, KeyEvent.KEYCODE_DPAD_RIGHT);
        menu.binding.ivAudioRight.performClick();
        assertEquals("French", text(menu.binding.tvAudio));
        assertEquals(1, videoView.getSelectedAudioTrack());
    }

    @Test
    public void favouriteListEpgAndReportReachTheListenerOrHandler() {
        PlayerMenuPopup menu = show(2);
        // EPG and report keep the menu open; favourite closes it after calling the listener.
        menu.binding.llEpgWrapper.performClick();
        menu.binding.llReport.performClick();
        assertTrue(menu.isShowing());
        menu.binding.fav.performClick();
        assertFalse(menu.isShowing());
        assertEquals(Arrays.asList("epg", "report", "favorite"), calls);

        PlayerMenuPopup vod = show(1);
        // In mode 1 the list button closes the menu and sends message 2 with no "tid" and index
        // -1.
        vod.binding.list.performClick();
        assertFalse(vod.isShowing());
        Message message = lastMessage();
        assertEquals(2, message.what);
        assertNull(message.getData().getString("tid"));
        assertEquals(-1, message.getData().getInt("index"));
    }

    @Test
    public void menuClosesTenSecondsAfterTheLastKeyOrClick() {
        PlayerMenuPopup menu = show(2);
        // Trace: each 9-second wait ends with a click or a key, which restarts the 10-second
        // timer. After 27 seconds in all the menu is still shown, and one more second makes 10
        // since the last key, which closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        menu.binding.scalorRight.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        press(menu.binding.voice, KeyEvent.KEYCODE_DPAD_LEFT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(menu.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isShowing());
    }
}
