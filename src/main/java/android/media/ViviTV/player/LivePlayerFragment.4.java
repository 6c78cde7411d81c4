package android.media.ViviTV.player;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.activity.BaseActivity;
import android.media.ViviTV.ad.model.BaseAdInfo;
import android.media.ViviTV.fragmens.BaseHomeItemFragment;
import android.media.ViviTV.model.persistent.EpgItemInfo;
import android.media.ViviTV.model.persistent.EpgItemReviewInfo;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.media.ViviTV.model.persistent.LiveTypeInfo;
import android.media.ViviTV.player.widget.DolitVideoView;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONObject;

import unnamed.HttpClient;
import unnamed.LiveConfig;
import unnamed.LiveLoader;
import unnamed.DebugLog;
import unnamed.BufferingStats;
import unnamed.ChannelAdapter;
import unnamed.AdImageLoader;
import unnamed.HttpResponse;
import unnamed.FragmentHost;
import unnamed.ChannelEventHub;
import unnamed.ChannelPopupWindow;
import unnamed.StringHelper;
import unnamed.ConfirmDialog;
import unnamed.LiveSource;
import unnamed.PlayUrl;
import unnamed.ChannelListAdapter;
import unnamed.ChannelInfoAdapter;
import unnamed.FavoriteChangeListener;
import unnamed.InfoDialog;
import unnamed.PlayerSession;
import unnamed.ControlBarView;
import unnamed.AppLog;
import unnamed.AdLayoutHelper;
import unnamed.DialogUtils;
import unnamed.HintToast;
import unnamed.PlaybackHour;
import unnamed.PlaybackListLoader;
import unnamed.LogUtil;

public class LivePlayerFragment extends BaseHomeItemFragment
        implements android.media.ViviTV.player.widget.PlayerCallbacks.OnPreparedListener,
        android.media.ViviTV.player.widget.PlayerCallbacks.OnSeekCompleteListener,
        android.media.ViviTV.player.widget.PlayerCallbacks.OnCompletionListener, BaseActivity.FocusHandler,
        android.media.ViviTV.player.widget.PlayerCallbacks.OnInfoListener, FragmentHost.Callback,
        View.OnClickListener, android.media.ViviTV.player.widget.PlayerCallbacks.OnErrorListener,
        android.media.ViviTV.player.widget.PlayerCallbacks.OnBufferingListener, ChannelEventHub.Listener {

    public static final int CODE_CHANNEL_CHANGE = 3456;
    public static final int REQUEST_SHIFT_CONFIRM = 3457;
    public static final int DEFAULT_PLAYER_TYPE = 0;
    public static final int MSG_HIDE_CONTROLS = 8;

    public ChannelMenu channelMenu;
    public long mediaDuration;
    public WindowManager.LayoutParams windowLayoutParams;
    public int gestureType;
    public int gestureAreaHeight;
    public View bufferView;
    public ChannelInfoAdapter adConfig;
    public ChannelAdapter channelAdapter;
    public EpgItemInfo currentEpg;
    public ImageView logoImage;
    public ImageView channelLogo;
    public Runnable bufferingTimeoutTask;
    public View channelPanelView;
    public ImageView fullscreenButton;
    public ListView categoryListView;
    public InfoDialog bottomControls;
    public ListView channelListView;
    public ControlBarView controlBar;
    public LiveLoader liveLoader;
    public LinearLayout sidePanelLayout;
    public InfoDialog bannerAdPresenter;
    public ImageView shortcutImage;
    public ProgressBar loadingBar;
    public Timer adTimer;
    public TextView statusText;
    public ChannelListAdapter channelAdapter2;
    public LiveSource currentSource;
    public RelativeLayout controlLayout2;
    public ConfirmDialog confirmDialog;
    public DolitVideoView videoView;
    public List<LiveTypeInfo> liveTypes;
    public View rootView;
    public List<LiveChannelInfo> channelList;
    public int channelIndex;
    public ChannelPopupWindow popupWindow;
    public int currentChannelId2 = 0;
    public int channelNum = 0;
    public LiveControl liveControl = null;
    public ChannelMenuDialog dialog2 = null;
    public long durationMs = 0L;
    public long bufferedMs = 0L;
    public PlayerSession mediaSession = null;
    public boolean initialized = false;
    public boolean firstBrightnessGesture = true;
    public String pendingSourceName = "";
    public boolean fullscreen = false;
    public HashSet<String> visitedChannelIds = new HashSet<>();
    /**
     * Pending shift in milliseconds. Negative means backward and positive means forward.
     */
    public long seekOffset = 0L;
    public long keyDownTime = 0L;
    public float alphaValue = 0.0F;
    public boolean isRefreshPending = false;
    /**
     * Smallest shift in either direction, one minute by default.
     */
    public long minShiftMillis = 60000L;
    public boolean confirmBeforeShifting = false;
    public boolean showExitTip = true;
    public List<FavoriteChangeListener> listeners = new ArrayList<>();
    public String playbackUrl = null;
    public ChannelEventHub eventHelper = new ChannelEventHub();
    public View.OnKeyListener keyListener;
    public Handler handler;

    public final void commitSeekOffset() {
        // Nothing happens unless shifting is allowed, an offset has built up and the channel index
        // is valid. A channel without an EPG id cannot shift and only gets a hint.
        if (canShift() && this.seekOffset != 0L && hasValidChannel()) {
            if (TextUtils.isEmpty(channelList.get(channelIndex).getEpgId())) {
                HintToast.fromText(getActivity(), getString(android.media.ViviTV.R.string.tip_no_shifting_config), 0).show();
                return;
            }
            long offset = this.seekOffset;
            long shift;
            boolean backward;
            if (offset < 0L) {
                // shifting backwards goes at least the minimum distance
                shift = Math.abs(offset);
                // Example: an offset of -20000 becomes a 60000 ms backward shift with the default
                // minimum.
                long minShift = minShiftMillis;
                if (shift < minShift) {
                    shift = minShift;
                }
                backward = true;
            } else {
                // A forward request is measured back from the end of the known media duration.
                // Example: mediaDuration 300000 and offset 20000 (raised to the 60000 minimum)
                // give shift 240000. If the request reaches or passes the duration, the clamped
                // shift is 0 and playback returns to live instead.
                if (offset > 0L) {
                    long minShift = minShiftMillis;
                    long forward = offset < minShift ? minShift : offset;
                    shift = mediaDuration - forward;
                    if (shift < 0L) {
                        shift = 0L;
                    }
                    if (shift == 0L) {
                        refreshIfPending();
                        return;
                    }
                } else {
                    shift = 0L;
                }
                backward = false;
            }
            // round to whole 10 second steps
            long roundedShift = Math.abs(shift) > 10000L ? shift / 10000L * 10000L : shift;
            // Without a known media duration there is nothing to align against the server clock,
            // so the rounded shift is applied directly and no time request is made.
            if (mediaDuration <= 0L) {
                seekShiftTo(roundedShift, true);
                return;
            }
            // The server time request goes to the stream server of the current source. No host
            // means the shift cannot be computed at all.
            String host = LiveConfig.getInstance().getStreamServerHost(currentSource.getUrl());
            if (TextUtils.isEmpty(host)) {
                HintToast.fromResource(getActivity(), android.media.ViviTV.R.string.parse_stream_srv_host_err, 0).show();
                return;
            }
            boolean isBackward = backward;
            new AsyncTask<Void, Integer, Boolean>() {
                public MaterialDialog dialog;
                public long serverTime;
                public int errorCode = 0;

                @Override
                public Boolean doInBackground(Void... params) {
                    String url = String.format(Locale.CHINA, "%sback/get_time", host);
                    try {
                        // Error codes shown to the user: -899 no response, the HTTP status on a
                        // failed response, the body's non-zero "code" field, -898 a missing or
                        // non-positive time, -897 any exception while fetching or parsing.
                        HttpResponse response = HttpClient.get(url, false);
                        if (response == null) {
                            errorCode = -899;
                            return Boolean.FALSE;
                        }
                        if (!response.isSuccessful()) {
                            errorCode = response.getCode();
                            return Boolean.FALSE;
                        }
                        JSONObject object = new JSONObject(response.getBody());
                        if ((errorCode = object.getInt("code")) != 0) {
                            return Boolean.FALSE;
                        }
                        if ((serverTime = object.getJSONObject("data").getLong("time")) <= 0L) {
                            errorCode = -898;
                            return Boolean.FALSE;
                        }
                        return Boolean.TRUE;
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorCode = -897;
                        return Boolean.FALSE;
                    }
                }

                @Override
                public void onPostExecute(Boolean success) {
                    DialogUtils.dismissMaterialDialog(dialog);
                    if (!success) {
                        HintToast.fromText(LivePlayerFragment.this.getActivity(),
                                LivePlayerFragment.this.getString(android.media.ViviTV.R.string.get_time_failed_with_error_code)
                                + errorCode, 0).show();
                        return;
                    }
                    long serverSeconds = serverTime;
                    long lastUpdate = LivePlayerFragment.getLastUpdateTime(LivePlayerFragment.this);
                    LivePlayerFragment fragment = LivePlayerFragment.this;
                    // how far the stream lags behind the server clock, in seconds
                    long lagSeconds = serverSeconds - (fragment.mediaDuration / 1000L + lastUpdate) - 35L;
                    if (lagSeconds <= 0L) {
                        lagSeconds = 0L;
                    }
                    long remaining;
                    try {
                        long position = fragment.videoView.getCurrentPosition();
                        long duration = LivePlayerFragment.this.videoView.getDuration();
                        long left = duration - position;
                        // If the position is at or past the reported duration, the whole duration
                        // is used instead of a zero or negative remainder.
                        remaining = left > 0L ? left : duration;
                    } catch (Exception e) {
                        e.printStackTrace();
                        HintToast.fromResource(LivePlayerFragment.this.getActivity(),
                                android.media.ViviTV.R.string.get_player_argument_failed, 0).show();
                        return;
                    }
                    boolean backwardShift = isBackward;
                    long lagMillis = lagSeconds * 1000L;
                    // Forward shifts use only lag plus the rounded shift. Backward shifts also add
                    // the time left in the player's buffer. Example: lag 65000 ms, 30000 ms left,
                    // rounded shift 60000 ms gives 155000 ms backward, or 125000 ms if forward.
                    long target = (backwardShift ? lagMillis + remaining : lagMillis) + roundedShift;
                    LivePlayerFragment.this.seekShiftTo(target, backwardShift);
                }

                @Override
                public void onPreExecute() {
                    if (!LivePlayerFragment.this.getActivity().isFinishing()) {
                        (dialog = new MaterialDialog.Builder(LivePlayerFragment.this.getActivity())
                                .content(android.media.ViviTV.R.string.loading, false).progress(true, 100).build()).show();
                    }
                }
            }.executeOnExecutor(MainApp.executor, new Void[0]);
        }
    }

    @Override
    public void onLoadingProgress(float progress, String text) {
        TextView statusText = this.statusText;
        // Progress updates that arrive before the status text exists are dropped.
        if (statusText == null) {
            return;
        }
        statusText.setText(text);
    }

    public void dismissMenu() {
        dialog2.dismiss();
    }

    public boolean handleBackKey() {
        toggleInfoPopup();
        return true;
    }

    public final void toggleFavorite() {
        if (hasValidChannel()) {
            List<FavoriteChangeListener> list = listeners;
            // Listeners are notified only when the list is non-empty and its first entry is
            // non-null.
            if (list != null && list.size() != 0 && listeners.get(0) != null) {
                LiveChannelInfo info = channelList.get(channelIndex);
                // Notified from last to first, each with the opposite of the channel's favorite
                // state at the moment of its call.
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    listeners.get(i).onFavoriteChanged(info, !info.isFavorite());
                }
            }
        }
    }

    public final void seekShiftTo(long offset, boolean backward) {
        long abs = Math.abs(offset);
        if (!canShift()) {
            return;
        }
        // Forward targets under two minutes (120000 ms) are treated as going back to live rather
        // than shifting.
        if (!backward && abs < 120000L) {
            refreshIfPending();
            return;
        }
        // Backward targets of 10 seconds or less are dropped silently.
        if (backward && abs <= 10000L) {
            return;
        }
        if (!confirmBeforeShifting) {
            // The exit hint appears once per fragment instance, on the first unconfirmed shift.
            if (showExitTip) {
                showExitTip = false;
                HintToast.fromResource(getActivity(), android.media.ViviTV.R.string.tip_exit_live_shifting_oper, 1).show();
            }
            startShifting(offset);
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        // With confirmation on, the shift happens only through the dialog's positive button.
        // Cancel leaves playback untouched.
        new ConfirmDialog.Builder(getActivity()).content(android.media.ViviTV.R.string.confirm_live_shifting_with_oper_guide)
                .negativeText(android.media.ViviTV.R.string.cancel).positiveText(android.media.ViviTV.R.string.ok)
                .onPositive(new ConfirmDialog.ButtonCallback() {
            @Override
            public void onClick(ConfirmDialog dialog, View view) {
                LivePlayerFragment.seekToTime(LivePlayerFragment.this, offset);
            }
        }).build().show();
    }

    @Override
    public boolean onPlayerInfo(Object player, int what, int extra) {
        AppLog.log(String.format(Locale.CHINA, "ON_INFO_%s_WT_%d_ex_%d", player == null ? "NMP" : player.toString(),
                Integer.valueOf(what), Integer.valueOf(extra)));
        // -700001: buffering started, -700002: buffering ended
        if (what == -700001) {
            BufferingStats.getInstance().onBufferingStart(player);
            LogUtil.info("ViviTV/LivePlayer", "onInfo: (MEDIA_INFO_BUFFERING_START)");
            // A buffering start posts message 53 after one second. A buffering end within that
            // second removes it, so short stalls never trigger it.
            handler.sendEmptyMessageDelayed(53, 1000L);
            View control = liveControl;
            if (control != null && !control.isShown()) {
                showOsdIfEnabled(false);
                liveControl.showBuffering();
            }
            // The previous timeout is removed before rescheduling, so only one 10 second buffering
            // timeout is pending at a time.
            handler.removeCallbacks(bufferingTimeoutTask);
            handler.postDelayed(bufferingTimeoutTask, 10000L);
        } else if (what == -700002) {
            BufferingStats.getInstance().onBufferingEnd(player);
            LogUtil.info("ViviTV/LivePlayer", "onInfo: (MEDIA_INFO_BUFFERING_END)");
            handler.sendEmptyMessage(54);
            handler.removeMessages(53);
            View control = liveControl;
            if (control != null && control.isShown()) {
                hideControlsIfPlaying();
            }
            handler.removeCallbacks(bufferingTimeoutTask);
        }
        // Checked separately from the buffering codes, and this also cancels the buffering
        // timeout.
        if (what == -700005) {
            handler.sendEmptyMessage(52);
            handler.removeCallbacks(bufferingTimeoutTask);
        }
        // Always returns false whatever the event was.
        return false;
    }

    public void hideMenuSafely() {
        DialogUtils.dismissDialog(dialog2);
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // While a shift is active, Back asks first. Neutral leaves the activity and positive
        // returns to live. The key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && isRefreshPending) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity())
                    .content(android.media.ViviTV.R.string.are_you_sure_exit_live_shifting)
                    .negativeText(android.media.ViviTV.R.string.cancel)
                    .neutralText(android.media.ViviTV.R.string.exit_live_activity)
                    .positiveText(android.media.ViviTV.R.string.ok);
            LivePlayerFragment fragment = this;
            builder.onNeutral((dialog, view) -> fragment.exitApp());
            builder.onPositive((dialog, view) -> fragment.refreshIfPending()).build().show();
            return true;
        }
        // Only the first press counts, so holding the key does not repeat the play request.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && event.getRepeatCount() == 0) {
            if (isPlayingAndEnabled()) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                showLoadingView();
            }
            sendPlayMessage();
            return true;
        }
        // Menu toggles the popup but still falls through to return false, so the key is not
        // reported as consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) {
            toggleInfoPopup();
        } else {
            // up key
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP
                    && event.getRepeatCount() == 0) {
                // channelKeyMode picks which direction Up moves through the list. Down does the
                // opposite in both modes.
                if (MainApp.channelKeyMode == 0) {
                    switchToNextChannel();
                } else {
                    switchToPrevChannel();
                }
                return true;
            }
            // down key
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    && event.getRepeatCount() == 0) {
                if (MainApp.channelKeyMode == 0) {
                    switchToPrevChannel();
                } else {
                    switchToNextChannel();
                }
                return true;
            }
            // left key
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Only ACTION_DOWN is handled. Key-up events return false so the host can still
                // see them.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // Priority: seek display while playing, then seek mode, then volume or source
                // switching depending on the key settings. A channel with a single source consumes
                // the key and does nothing.
                if (isPlayingAndEnabled()) {
                    showSeekOsd(event);
                    return true;
                }
                if (MainApp.leftRightSeek) {
                    handleSeekKey(event);
                    return true;
                }
                if (MainApp.leftRightKeyMode == 0 && !MainApp.leftRightSwitchesSource) {
                    adjustVolume(0);
                } else {
                    if (isSingleSourceChannel()) {
                        return true;
                    }
                    // Left moves to the next source and Right, below, moves to the previous one.
                    switchToNextSource();
                }
                return true;
            }
            // right key
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (isPlayingAndEnabled()) {
                    showSeekOsd(event);
                    return true;
                }
                if (MainApp.leftRightSeek) {
                    handleSeekKey(event);
                    return true;
                }
                if (MainApp.leftRightKeyMode == 0 && !MainApp.leftRightSwitchesSource) {
                    adjustVolume(1);
                } else {
                    if (isSingleSourceChannel()) {
                        return true;
                    }
                    switchToPreviousSource();
                }
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_PROG_BLUE) {
                playLastChannel();
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (keyCode == KeyEvent.KEYCODE_PROG_RED || keyCode == KeyEvent.KEYCODE_STAR)) {
                if (!liveControl.isShown()) {
                    refreshCurrentChannel();
                }
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (keyCode == KeyEvent.KEYCODE_PROG_GREEN || keyCode == KeyEvent.KEYCODE_POUND)) {
                if (liveControl.isShown()) {
                    hideControlsIfPlaying();
                } else {
                    showOsdIfEnabled(true);
                }
                return true;
            }
            // The yellow key is handled on both down and up events and is never reported as
            // consumed.
            if (keyCode == KeyEvent.KEYCODE_PROG_YELLOW) {
                handleYellowKey(1);
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is always consumed here. Overlays are hidden first, and visible controls
                // are hidden after 3000 ms.
                if (hideOverlays()) {
                    return true;
                }
                if (isControlShown()) {
                    hideControlsDelayed(3000);
                }
                return true;
            }
        }
        return false;
    }

    public void initPlayer() {
        // The session is fetched and bound only before initialization and only when one exists.
        // The current channel is played in every case.
        if (!initialized && (mediaSession = MainApp.getPlayerSession()) != null) {
            bindMediaSession();
        }
        playCurrentChannel();
    }

    public final void dismissPopupSafely(ChannelPopupWindow popup) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (popup != null && popup.isShowing()) {
            try {
                popup.dismiss();
            } catch (Exception e) {}
        }
    }

    public boolean hideControlsIfPlaying() {
        View control = liveControl;
        if (control == null) {
            return false;
        }
        // Controls stay up while the video is not playing, so buffering or paused state remains
        // visible. hideControls below hides them regardless.
        if (control.isShown() && videoView.isPlaying()) {
            liveControl.hide();
            return true;
        }
        return false;
    }

    @Deprecated
    public final void loadPlaybackForHour(PlaybackHour hour) {
        if (hour == null) {
            return;
        }
        LiveChannelInfo channel = hour.getChannel();
        int hourOfDay = PlaybackHour.getHour(hour);
        if (channel == null) {
            HintToast.fromResource(getActivity(), android.media.ViviTV.R.string.tips_has_no_channel_info, 0).show();
            return;
        }
        if (hourOfDay < 0) {
            HintToast.fromResource(getActivity(), android.media.ViviTV.R.string.tips_has_no_hour_info, 0).show();
            return;
        }
        int nextHour = hourOfDay + 1;
        // An hour of 23 leaves no later hour today, so nothing is loaded.
        if (nextHour >= 24) {
            HintToast.fromResource(getActivity(), android.media.ViviTV.R.string.tips_playback_of_today_has_end, 0).show();
            return;
        }
        new PlaybackListLoader(getActivity(), String.valueOf(channel.getvId()), channel.getPlaybackMetaUrl()) {
            public EpgItemInfo matchedItem;

            @Override
            public void onLoaded(List<EpgItemReviewInfo> list, boolean daySequenceMode) {
                if (list == null) {
                    return;
                }
                String playDate = hour.getDay().getPlayDate();
                int itemIndex = 0;
                int dayIndex = 0;
                EpgItemReviewInfo dayInfo;
                // find the EPG day that matches the requested date
                while (true) {
                    if (dayIndex >= list.size()) {
                        dayInfo = null;
                        break;
                    }
                    dayInfo = list.get(dayIndex);
                    if (playDate.equals(dayInfo.getStartTime())) {
                        break;
                    }
                    dayIndex++;
                }
                if (dayInfo != null && dayInfo.getEpgItemInfoList() != null) {
                    List<EpgItemInfo> epgItemInfoList = dayInfo.getEpgItemInfoList();
                    for (; itemIndex < epgItemInfoList.size(); itemIndex++) {
                        EpgItemInfo item = epgItemInfoList.get(itemIndex);
                        if (item.getPlayTime() != null) {
                            int itemHour = PlaybackHour.parseHour(item.getPlayTime());
                            // Takes the first item of the matching day starting at or after the
                            // next hour. Example: hour 14 selects the first item from 15 onward.
                            if (itemHour >= 0 && itemHour >= nextHour) {
                                matchedItem = item;
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinished(List<EpgItemReviewInfo> list) {
                // matchedItem stays null when no day or item matched, and the hint then names the
                // hour that was searched.
                EpgItemInfo item = matchedItem;
                if (item == null) {
                    String text = LivePlayerFragment.this.getString(android.media.ViviTV.R.string.tips_has_no_playback_info_hour);
                    HintToast.fromText(LivePlayerFragment.this.getActivity(),
                            StringHelper.concat(text, ":").append(nextHour).toString(), 0).show();
                    return;
                }
                LivePlayerFragment.showEpg(LivePlayerFragment.this, item);
            }
        }.executeOnExecutor(MainApp.executor, new Void[0]);
    }

    public final void playEpgStream(EpgItemInfo info, String url) {
        if (info != null && !TextUtils.isEmpty(url)) {
            currentEpg = info;
            playbackUrl = url;
            applyDecodeMode(url);
            try {
                // The current source is copied and only its URL replaced, so the live source keeps
                // its own URL.
                LiveSource source = currentSource.copy();
                source.setUrl(url);
                PlayUrl playUrl = resolveStreamUrl(getActivity(), source);
                // Pause, decoder choice and the live playback flag are applied before the new URI
                // is set and started.
                videoView.pause();
                applyHardDecode();
                videoView.setIsLivePlayback(true);
                videoView.setVideoURI(Uri.parse(playUrl.getUrl()));
                videoView.start();
                // Message 53 is sent at once, any pending 54 is dropped and a new 54 is scheduled
                // 30 seconds out, so only the latest stream's 54 fires.
                handler.sendEmptyMessage(53);
                handler.removeMessages(54);
                handler.sendEmptyMessageDelayed(54, 30000L);
                hideHint();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void requestPanelFocus() {
        if (channelPanelView == null) {
            return;
        }
        // In key mode a visible shortcut image that accepts focus wins. Otherwise, with both the
        // side panel and the category list visible, the side panel gets focus only while
        // controlLayout2 is translated. With only the side panel visible it gets focus, and in
        // every other case the category list does.
        if (!MainApp.touchMode) {
            View image = this.shortcutImage;
            if (image != null && image.getVisibility() == View.VISIBLE && this.shortcutImage.requestFocus()) {
                return;
            }
        }
        ((sidePanelLayout.getVisibility() == View.VISIBLE && categoryListView.getVisibility() == View.VISIBLE
                ? (int) controlLayout2.getTranslationX() != 0
                : sidePanelLayout.getVisibility() == View.VISIBLE)
                ? sidePanelLayout : categoryListView).requestFocus();
    }

    public final void dismissPopupWindow() {
        PopupWindow popup = this.popupWindow;
        if (popup != null && popup.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    public boolean hideControls() {
        View control = liveControl;
        if (control == null) {
            return false;
        }
        if (control.isShown()) {
            liveControl.hide();
            return true;
        }
        return false;
    }

    public final void loadAdImage() {
        ChannelInfoAdapter config = adConfig;
        if (config != null && config.getAdInfo() != null) {
            BaseAdInfo adInfo = adConfig.getAdInfo();
            AdLayoutHelper.applyLocation(adInfo.getLocation(), logoImage, true);
            int imageSize = getResources()
                    .getDimensionPixelOffset(android.media.ViviTV.R.dimen.dimen_36dp_sw_320_dp);
            AdImageLoader.load(logoImage, getActivity(), adInfo.getContent(), adInfo.getTransparency(), imageSize,
                    imageSize);
        }
    }

    public final void updateEpgEndTime(EpgItemInfo item) {
        if (currentSource == null) {
            return;
        }
        String playTime = item.getPlayTime();
        String endTime = item.getEndTime();
        if (!TextUtils.isEmpty(playTime) && !TextUtils.isEmpty(endTime)) {
            // an item that ends at its start time or on the next day ends at 23:59
            if (endTime.equals(playTime) || item.isEndTimeAtNextDay()) {
                DebugLog.log("reset end time 23:59");
                endTime = "23:59";
            }
            requestEpgTime(item, playTime, endTime);
        }
    }

    public final void adjustBrightness(float distance) {
        int type = gestureType;
        // Once a gesture is locked to another type, brightness changes are ignored. Type 2 marks a
        // brightness gesture.
        if (type != 0 && type != 2) {
            return;
        }
        if (firstBrightnessGesture) {
            loadScreenBrightness();
        }
        gestureType = 2;
        // Example: a distance of -500 px on a 1000 px area raises brightness by 0.035. Positive
        // distances lower it.
        float delta = -distance / gestureAreaHeight * 0.07F;
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        // Kept between 0.01 and 1.0.
        attributes.screenBrightness = Math.min(Math.max(attributes.screenBrightness + delta, 0.01F), 1.0F);
        int textSize = getResources()
                .getDimensionPixelSize(android.media.ViviTV.R.dimen.liveplayer_tipSmallSize);
        // Shown as a level from 0 to 15, so brightness 0.5 shows as 8.
        showTipText(getString(android.media.ViviTV.R.string.brightness) + "\u00a0"
                + Math.round(attributes.screenBrightness * 15.0F), textSize);
    }

    // hides the panel views and keeps their previous state in view tags
    public final void hidePanelViews() {
        // Visibility, enabled and clickable state are saved in view tags before being cleared, so
        // they can be put back later. The category list also saves focusable.
        View layout = this.controlLayout2;
        if (layout != null) {
            layout.setTag(android.media.ViviTV.R.id.tag_visibility, Integer.valueOf(layout.getVisibility()));
            View enabledLayout = this.controlLayout2;
            enabledLayout.setTag(android.media.ViviTV.R.id.tag_enabled, Boolean.valueOf(enabledLayout.isEnabled()));
            View clickableLayout = this.controlLayout2;
            clickableLayout.setTag(android.media.ViviTV.R.id.tag_clickable, Boolean.valueOf(clickableLayout.isClickable()));
            this.controlLayout2.setVisibility(View.GONE);
            this.controlLayout2.setEnabled(false);
            this.controlLayout2.setClickable(false);
        }
        View categoryList = this.categoryListView;
        if (categoryList != null) {
            categoryList.setTag(android.media.ViviTV.R.id.tag_visibility, Integer.valueOf(categoryList.getVisibility()));
            View enabledList = this.categoryListView;
            enabledList.setTag(android.media.ViviTV.R.id.tag_enabled, Boolean.valueOf(enabledList.isEnabled()));
            View clickableList = this.categoryListView;
            clickableList.setTag(android.media.ViviTV.R.id.tag_clickable, Boolean.valueOf(clickableList.isClickable()));
            View focusableList = this.categoryListView;
            focusableList.setTag(android.media.ViviTV.R.id.tag_focusable, Boolean.valueOf(focusableList.isFocusable()));
            this.categoryListView.setVisibility(View.GONE);
            this.categoryListView.setEnabled(false);
            this.categoryListView.setClickable(false);
            this.categoryListView.setFocusable(false);
        }
        View channels = this.channelListView;
        if (channels != null) {
            channels.setTag(android.media.ViviTV.R.id.tag_visibility, Integer.valueOf(channels.getVisibility()));
            View enabledChannels = this.channelListView;
            enabledChannels.setTag(android.media.ViviTV.R.id.tag_enabled, Boolean.valueOf(enabledChannels.isEnabled()));
            View clickableChannels = this.channelListView;
            clickableChannels.setTag(android.media.ViviTV.R.id.tag_clickable, Boolean.valueOf(clickableChannels.isClickable()));
            this.channelListView.setVisibility(View.GONE);
            this.channelListView.setEnabled(false);
            this.channelListView.setClickable(false);
            // The side panel is hidden without saving its state, and only when the channel list
            // exists.
            sidePanelLayout.setVisibility(View.GONE);
        }
        View image = this.shortcutImage;
        if (image != null) {
            image.setTag(android.media.ViviTV.R.id.tag_visibility, Integer.valueOf(image.getVisibility()));
            View enabledImage = this.shortcutImage;
            enabledImage.setTag(android.media.ViviTV.R.id.tag_enabled, Boolean.valueOf(enabledImage.isEnabled()));
            this.shortcutImage.setVisibility(View.GONE);
        }
        View progress = this.loadingBar;
        // The loading bar and status text are hidden only when both exist, and their state is not
        // saved.
        if (progress != null && statusText != null) {
            progress.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }
    }

    public final void switchToPrevChannel() {
        if (!hasValidChannel()) {
            return;
        }
        LiveChannelInfo currentChannel = channelList.get(channelIndex);
        // Play time is reported for the channel being left only when a duration is being tracked,
        // stamping bufferedMs with the current time first.
        if (durationMs != 0L) {
            bufferedMs = System.currentTimeMillis();
            reportPlayDuration(channelList.get(channelIndex).getvId());
        }
        String typeId = dialog2.getCurrentTypeId();
        int index = channelIndex;
        int prevIndex;
        List<LiveChannelInfo> prevChannelList;
        // channelNum is updated only when moving within the same list, not when wrapping to
        // another type.
        if (index > 0) {
            channelNum = channelList.get(index).getNum();
            prevIndex = channelIndex - 1;
            prevChannelList = channelList;
        } else {
            // at the top of the list: continue with the last channel of the previous type
            ChannelMenuDialog.TypeChannels previousType = dialog2.getPreviousTypeChannels();
            // With no previous type, nothing is played, but the duration report above has already
            // happened.
            if (previousType == null) {
                return;
            }
            typeId = previousType.getType().gettId();
            prevChannelList = previousType.getChannels();
            // Wraps to the last channel of the previous type.
            prevIndex = prevChannelList.size() - 1;
        }
        playChannelAt(prevIndex, prevChannelList, typeId);
    }
}
