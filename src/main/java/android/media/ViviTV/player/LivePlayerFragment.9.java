package android.media.ViviTV.player;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.activity.BaseActivity;
import android.media.ViviTV.activity.EPGSingleChannelActivity;
import android.media.ViviTV.fragmens.BaseHomeItemFragment;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.media.ViviTV.player.widget.DolitVideoView;
import android.media.ViviTV.player.widget.VideoPlayerCallbacks;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.example.x5web.X5WebViewActivity;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import unnamed.AppLog;
import unnamed.ChannelAdapter;
import unnamed.ChannelEventHub;
import unnamed.ChannelListAdapter;
import unnamed.ChannelPreferences;
import unnamed.ConfirmDialog;
import unnamed.ErrorReportHelper;
import unnamed.EventLogger;
import unnamed.FragmentHost;
import unnamed.HintToast;
import unnamed.InfoDialog;
import unnamed.KeyEventUtils;
import unnamed.LiveDataUpdateTask;
import unnamed.LiveSource;
import unnamed.PlayMode;
import unnamed.PlayStatsReporter;
import unnamed.PlayUrl;
import unnamed.PlayerSettings;
import unnamed.QrCodeGenerator;

public class LivePlayerFragment extends BaseHomeItemFragment implements VideoPlayerCallbacks.OnPreparedListener,
        VideoPlayerCallbacks.OnInfoListener, VideoPlayerCallbacks.OnBufferingUpdateListener, BaseActivity.KeyDispatcher,
        VideoPlayerCallbacks.OnCompletionListener, FragmentHost.HostListener, View.OnClickListener,
        VideoPlayerCallbacks.OnErrorListener, VideoPlayerCallbacks.OnTimedTextListener, ChannelEventHub.Listener {
    public static final int CHANNEL_SWITCH_ARG = 3458;
    public static final int MSG_INITIALIZED = 53;
    public static final int MSG_PLAY_ERROR = 99;
    public long mediaDuration;
    public WindowManager.LayoutParams layoutParams;
    public long lastPlayTime;
    public int dragState;
    public RelativeLayout bottomBar;
    public ChannelAdapter channelAdapter;
    public String currentPlayUrl;
    public HintToast loadingToast;
    public View overlayView;
    public ImageView channelLogo;
    public InfoDialog bannerAdPresenter;
    public ListView channelListView;
    public InfoDialog bottomControls;
    public ProgressBar loadingBar;
    public TextView statusText;
    public ChannelListAdapter channelListAdapter;
    public LiveSource currentSource;
    public ConfirmDialog controlPanel;
    public HintToast VIPToast;
    public DolitVideoView videoView;
    public TextView channelNameText;
    public View rootView;
    public List<LiveChannelInfo> channelList;
    public int channelIndex;
    public View bufferView;
    public Button retryButton;
    /**
     * Compared with getListVersion on each play so the channel list is refreshed only after it
     * changes.
     */
    public int listVersion = 0;
    public int currentVideoId = 0;
    public int channelNum = 0;
    public LiveControl liveControl = null;
    public ChannelListDialog channelListDialog = null;
    public long lastMessageTime = 0L;
    /**
     * Advertisement countdown, starting at 10 and lowered by one on each tick of message 50.
     */
    public int adCountdown = 10;
    public int failCount = 0;
    /**
     * Both flags start empty. The shown code never sets them.
     */
    public String pendingSourceName = "";
    public boolean hasPendingPlay = false;
    public HashSet<String> channelIdSet = new HashSet<>();
    public long seekOffset = 0L;
    public long seekPosition = 0L;
    public float dragStartY = 0.0F;
    public boolean refreshOnSwitch = false;
    public String playbackUrl = null;
    public long lastClickTime = 0L;
    public View.OnKeyListener keyListener;
    public VideoPlayerCallbacks.OnVideoSizeChangedListener videoSizeListener;
    public VideoPlayerCallbacks.OnSeekCompleteListener seekCompleteListener;
    public ExecutorService backgroundExecutor;
    /**
     * 1 until the first source is started, then 2. The 400 ms restart throttle applies only in
     * state 2.
     */
    public int playState;
    public int switchRetryCount;
    public Handler handler;
    public boolean isRefreshPending;
    public Runnable hideControlRunnable;
    public PlayerMenuPopup.PlayerMenuListener eventListener;
    public BroadcastReceiver liveDataReceiver;
    public View.OnKeyListener backKeyListener;

    /**
     * State handed to checkVipAndPlay: an enabled flag and an index. The channel switch fills the
     * index from message.arg1.
     */
    public static final class ChannelState {
        public boolean enabled;
        public int index;

        public int getIndex() {
            return index;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public ChannelState(boolean enabled, int index) {
            this.enabled = enabled;
            this.index = index;
        }
    }

    public final void seekByDrag(MotionEvent event, float ratio, float distance, float y) {
        int dimensionPixelOffset = getResources()
                .getDimensionPixelOffset(android.media.ViviTV.R.dimen.dimen_1dp_sw_320_dp);
        // Only a move event (action 2 is ACTION_MOVE) counts. Its ratio must not exceed 1.2 and
        // its distance must be at least the 1dp dimension, so short or steep gestures are ignored.
        if (!(ratio > 1.2F) && !(Math.abs(distance) < dimensionPixelOffset) && event.getAction() == 2) {
            int state = dragState;
            // Only an idle (0) or already-seeking (4) drag may seek. Any other drag state keeps
            // this gesture from turning into a seek.
            if (state != 0 && state != 4) {
                return;
            }
            // A zero start position means "not yet recorded", so the first qualifying move becomes
            // the anchor for all later offsets.
            if (this.dragStartY == 0.0F) {
                this.dragStartY = y;
            }
            dragState = 4;
            // 8 seconds of seeking per density-independent pixel dragged
            if ((this.seekOffset = (long) ((y - this.dragStartY) / getResources().getDisplayMetrics().density * 8000.0F)) >= 0L) {
                // With no known duration, forward seeks are pinned to 0. If reading the position
                // fails, the seek state is reset and no popup is shown.
                if (mediaDuration <= 0L) {
                    this.seekOffset = 0L;
                } else {
                    try {
                        long remaining = videoView.getDuration() - videoView.getCurrentPosition();
                        if (this.seekOffset >= remaining) {
                            this.seekOffset = remaining;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        resetSeekState();
                        return;
                    }
                }
            }
            // Worked example: a 30 px drag at density 1.5 is 20 dp, giving 20 × 8000 = 160000 ms.
            // Positive offsets are capped at the time left, so 40 s before the end gives 40000 ms.
            // Negative offsets are passed on as they are.
            long offset = this.seekOffset;
            getSeekPopup().setIcon(offset <= 0L ? android.media.ViviTV.R.drawable.osd_backward : android.media.ViviTV.R.drawable.osd_forward);
            String timeText = QrCodeGenerator.formatDuration(this.seekOffset, true, getString(android.media.ViviTV.R.string.unit_hour),
                    getString(android.media.ViviTV.R.string.unit_minute),
                    getString(android.media.ViviTV.R.string.unit_second), true);
            getSeekPopup().setText(timeText);
            if (!getSeekPopup().isShowing()) {
                // Gravity 17 is Gravity.CENTER, so the seek popup is centred over the bottom bar.
                getSeekPopup().showAtLocation(bottomBar, 17, 0, 0);
            }
        }
    }

    public final void onDialogConfirm(ConfirmDialog dialog, View view) {
        handleDialogConfirm();
    }

    /**
     * Does nothing before the retry button exists. Otherwise it shows the button, gives it focus
     * and refreshes the status views.
     */
    public final void showRetryButton() {
        View button = this.retryButton;
        if (button == null) {
            return;
        }
        button.setVisibility(0);
        this.retryButton.requestFocus();
        refreshStatusViews();
    }

    /**
     * A null channel is never playable. Otherwise it is playable when its VIP type is 0 or the
     * user is a VIP.
     */
    public final boolean isChannelPlayable(LiveChannelInfo info) {
        boolean playable = false;
        if (info == null) {
            return false;
        }
        return info.getVipType() == 0 || MainApp.isVipUser ? true : playable;
    }

    /**
     * Always returns true, so the menu action counts as handled even when no EPG opens. The EPG
     * opens only for an in-range channel index and when canOpenEpg allows it.
     */
    public boolean dismissPopupAndOpenEpg(PlayerMenuPopup popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        List<LiveChannelInfo> list = channelList;
        if (list != null && !list.isEmpty()) {
            int index = channelIndex;
            if (index >= 0 && index < channelList.size()) {
                if (!canOpenEpg()) {
                    return true;
                }
                LiveChannelInfo info = channelList.get(channelIndex);
                EPGSingleChannelActivity.open(getActivity(), info, info.getName());
            }
        }
        return true;
    }

    public final void onDialogCancel(ConfirmDialog dialog, View view) {
        handleDialogCancel();
    }

    /**
     * Skipped when the UI cannot be updated. Flags 1024 and 512 (fullscreen, layout no limits) are
     * cleared and 2048 (force not fullscreen) is added. Visibility 1792 combines layout stable,
     * hide-navigation layout and fullscreen layout.
     */
    public final void applyImmersiveMode() {
        if (!canUpdateUi()) {
            return;
        }
        FragmentActivity activity = getActivity();
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        window.clearFlags(1024);
        window.clearFlags(512);
        window.addFlags(2048);
        decorView.setSystemUiVisibility(1792);
        // From API 21, flag Integer.MIN_VALUE (draws system bar backgrounds) is cleared and the
        // status bar colour is set transparent.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        }
    }

    public LivePlayerFragment() {
        LivePlayerFragment fragment = this;
        keyListener = (view, keyCode, event) -> fragment.handleFocusMove(view, keyCode, event);
        videoSizeListener = new VideoPlayerCallbacks.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(Object player, int width, int height, int sarNum, int sarDen,
                    int displayWidth, int displayHeight) {}
        };
        seekCompleteListener = new VideoPlayerCallbacks.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(Object player) {
                Log.d("debug", "onSeekComplete");
            }
        };
        // One worker thread with an unbounded queue runs tasks in submission order. The queue
        // never fills, so the discard policy only drops tasks handed in after shutdown, and it
        // does so silently. Daemon threads do not keep the process alive.
        backgroundExecutor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "P2P-Stop-Thread");
                thread.setDaemon(true);
                return thread;
            }
        }, new ThreadPoolExecutor.DiscardPolicy());
        playState = 1;
        switchRetryCount = 0;
        // The no-argument Handler binds to the Looper of the thread that runs this constructor,
        // and every message below is handled on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int changedFlag = 1;
                int what = message.what;
                // Dispatch on message.what. 0 switches channel, 2 opens the channel list dialog,
                // 99 reports a play error, 7 starts a source and 8 pauses background tasks. The
                // remaining codes are handled in the switch below.
                if (what != 0) {
                    if (what != 2) {
                        if (what != 99) {
                            if (what != 7) {
                                if (what != 8) {
                                    View view;
                                    switch (what) {
                                        // The info banner is hidden by the shared visibility call
                                        // after the switch. 8 is View.GONE.
                                        case 10:
                                            view = LivePlayerFragment.getInfoBanner(LivePlayerFragment.this);
                                            break;
                                        case 11:
                                            LivePlayerFragment.this.showPlaybackInfo();
                                            return;
                                        case 12:
                                            LivePlayerFragment.this.showSettingsPanel();
                                            return;
                                        default:
                                            switch (what) {
                                                // Each tick lowers the countdown by one and shows
                                                // the remaining count. At zero or below the ad is
                                                // hidden and the finish handler runs. A tick
                                                // arriving while no ad shows is ignored.
                                                case 50:
                                                    {
                                                        // advertisement countdown tick
                                                        if (!LivePlayerFragment.isAdShowing(LivePlayerFragment.this)) {
                                                            return;
                                                        }
                                                        LivePlayerFragment.decrementAdCountdown(LivePlayerFragment.this);
                                                        TextView remainingView = (TextView) LivePlayerFragment.this.overlayView.findViewById(android.media.ViviTV.R.id.vod_advertise_remainingTimes);
                                                        if (remainingView != null) {
                                                            remainingView.setText(String.valueOf(LivePlayerFragment.this.adCountdown));
                                                        }
                                                        LivePlayerFragment fragment = LivePlayerFragment.this;
                                                        if (fragment.adCountdown <= 0) {
                                                            fragment.hideAd();
                                                            LivePlayerFragment.onAdFinished(LivePlayerFragment.this);
                                                        }
                                                        return;
                                                    }
                                                // Shows the live controls if they are hidden, then
                                                // always restarts the auto-hide timer, so repeated
                                                // messages keep the controls up.
                                                case 51:
                                                    if (!LivePlayerFragment.getLiveControl(LivePlayerFragment.this).isShown()) {
                                                        LivePlayerFragment.this.setControlVisible(true);
                                                        LivePlayerFragment.this.liveControl.setState(0);
                                                        LivePlayerFragment.this.liveControl.showControls();
                                                    }
                                                    LivePlayerFragment.this.scheduleHideControls();
                                                    return;
                                                case 52:
                                                    if (LivePlayerFragment.getLiveControl(LivePlayerFragment.this).isShown()) {
                                                        LivePlayerFragment.this.hideLiveControl(0);
                                                    }
                                                    return;
                                                // Same code as MSG_INITIALIZED: it starts the event
                                                // hub before opening the channel web page.
                                                case 53:
                                                    LivePlayerFragment.getEventHub(LivePlayerFragment.this).start();
                                                    LivePlayerFragment.this.openChannelWebPage();
                                                    return;
                                                // After stopping the event hub, the loading bar is
                                                // hidden. The break then reaches the shared hide at
                                                // the end, which hides statusText. This happens only
                                                // when the UI can be updated and the overlay exists.
                                                case 54:
                                                    LivePlayerFragment.getEventHub(LivePlayerFragment.this).stop();
                                                    if (LivePlayerFragment.this.canUpdateUi()) {
                                                        LivePlayerFragment fragment = LivePlayerFragment.this;
                                                        if (fragment.overlayView != null) {
                                                            fragment.loadingBar.setVisibility(8);
                                                            view = LivePlayerFragment.this.statusText;
                                                            break;
                                                        }
                                                    }
                                                    return;
                                                default:
                                                    return;
                                            }
                                            break;
                                    }
                                    view.setVisibility(8);
                                } else {
                                    MainApp.pauseBackgroundTasks();
                                }
                            } else {
                                // The channel list is refreshed only when its version no longer
                                // matches the one last loaded.
                                int currentVersion = LivePlayerFragment.getListVersion(LivePlayerFragment.this);
                                LivePlayerFragment fragment = LivePlayerFragment.this;
                                if (currentVersion != fragment.listVersion) {
                                    fragment.refreshChannelList();
                                }
                                LivePlayerFragment.this.scheduleHideControls();
                                LivePlayerFragment.this.lastMessageTime = System.currentTimeMillis();
                                LivePlayerFragment.logEvent(LivePlayerFragment.this, "MSG_LV");
                                LiveSource source = (LiveSource) message.obj;
                                AppLog.info(source.url);
                                LivePlayerFragment.this.currentPlayUrl = source.url;
                                EventLogger.getInstance().log("Live " + source.url);
                                LivePlayerFragment fragment1 = LivePlayerFragment.this;
                                // When a playback URL is set, the url is replaced on source.copy()
                                // and not on the received source. The stream is then marked as
                                // live playback. Otherwise replay state is reset.
                                if (fragment1.playbackUrl != null) {
                                    source = source.copy();
                                    LivePlayerFragment fragment2 = LivePlayerFragment.this;
                                    source.url = fragment2.playbackUrl;
                                    fragment2.videoView.setIsLivePlayback(true);
                                } else {
                                    fragment1.videoView.setIsLivePlayback(false);
                                    LivePlayerFragment.this.resetReplayState();
                                }
                                // Only when the player type is 0 and the source differs from the
                                // last one is decoding reset to hardware. Then a source with
                                // decodeType 1 switches it back to software.
                                if (MainApp.getPlayerType() == 0) {
                                    LiveSource lastSource = LivePlayerFragment.this.currentSource;
                                    if (lastSource == null || !lastSource.equals(source)) {
                                        MainApp.isHardDecode = true;
                                        LivePlayerFragment.this.videoView.setIsHardDecode(true);
                                        if (source.decodeType == 1) {
                                            MainApp.isHardDecode = false;
                                            LivePlayerFragment.this.videoView.setIsHardDecode(false);
                                        }
                                    }
                                }
                                // The per-URL decode preference is applied after the player-type
                                // default so that "soft" or "hard" always wins. Any other value
                                // keeps the default.
                                String decodeMode = ChannelPreferences.getInstance().getDecodeMode(source.url);
                                if ("soft".equals(decodeMode)) {
                                    MainApp.isHardDecode = false;
                                    LivePlayerFragment.this.videoView.setIsHardDecode(false);
                                } else if ("hard".equals(decodeMode)) {
                                    MainApp.isHardDecode = true;
                                    LivePlayerFragment.this.videoView.setIsHardDecode(true);
                                }
                                LivePlayerFragment.this.startSwitchTimeout();
                                long analyzeDuration = ChannelPreferences.getInstance().getAnalyzeDuration(source.url, 1000000L);
                                LivePlayerFragment.this.videoView.setAnalyzeDuration(analyzeDuration);
                                if (!MainApp.isHardDecode) {
                                    LivePlayerFragment.this.videoView.setMediaCodecEnabled(true);
                                }
                                String logText = "MSG_PLAY_LIVE hard:" + MainApp.isHardDecode;
                                Log.e("ViviTV/LivePlayer", logText);
                                AppLog.debug(logText);
                                LivePlayerFragment fragment2 = LivePlayerFragment.this;
                                // The failure count starts again at zero for every new source, and
                                // the open timeout falls back to 30000 when no setting exists.
                                fragment2.failCount = 0;
                                fragment2.videoView.setTimeoutDuration(PlayerSettings.getInstance().getTimeout(30000));
                                LivePlayerFragment.this.videoView.setExoExtEnabled(MainApp.exoExtEnabled);
                                LivePlayerFragment fragment3 = LivePlayerFragment.this;
                                // Play state 1 means nothing has started yet, so the first play
                                // skips the 400 ms throttle. It then moves to state 2 and records
                                // lastPlayTime, which later starts are measured against.
                                if (fragment3.playState == 1) {
                                    fragment3.videoView.resetPlayer();
                                    PlayUrl playUrl = LivePlayerFragment.resolveStreamUrl(LivePlayerFragment.this.getActivity(), source);
                                    Log.d("info", "play live url:" + playUrl.getUrl());
                                    Uri uri = Uri.parse(playUrl.getUrl());
                                    LivePlayerFragment.applyPlayerConfig(LivePlayerFragment.this, playUrl);
                                    LivePlayerFragment fragment4 = LivePlayerFragment.this;
                                    fragment4.videoView.setVideoURI(uri,
                                            LivePlayerFragment.getPlaybackHeaders(fragment4.getActivity(), uri.toString()));
                                    LivePlayerFragment.this.videoView.start();
                                    LivePlayerFragment fragment5 = LivePlayerFragment.this;
                                    fragment5.playState = 2;
                                    fragment5.lastPlayTime = System.currentTimeMillis();
                                } else {
                                    long currentTimeMillis = System.currentTimeMillis();
                                    LivePlayerFragment fragment4 = LivePlayerFragment.this;
                                    // switching too fast: post the message again instead of restarting at once
                                    if (currentTimeMillis - fragment4.lastPlayTime <= 400L) {
                                        long now = System.currentTimeMillis();
                                        LivePlayerFragment fragment5 = LivePlayerFragment.this;
                                        // The retry waits as long as has passed since the last
                                        // start, or 300 ms if the clock shows no gap. For example,
                                        // 150 ms after a start the message comes back in 150 ms
                                        // and is checked again against the same 400 ms window.
                                        long elapsed = now - fragment5.lastPlayTime;
                                        // The Looper recycles the message being handled once
                                        // handleMessage returns, so the retry has to go out as a
                                        // fresh message with copyFrom carrying over what, args,
                                        // obj and data, not as a resend of the original.
                                        Message retryMessage = fragment5.handler.obtainMessage(message.what);
                                        retryMessage.copyFrom(message);
                                        LivePlayerFragment.this.handler.sendMessageDelayed(retryMessage, elapsed <= 0L ? 300L : elapsed);
                                        return;
                                    }
                                    fragment4.videoView.resetPlayer();
                                    PlayUrl playUrl = LivePlayerFragment.resolveStreamUrl(LivePlayerFragment.this.getActivity(), source);
                                    Log.d("info", "play live url:" + playUrl.getUrl());
                                    Uri uri = Uri.parse(playUrl.getUrl());
                                    LivePlayerFragment.applyPlayerConfig(LivePlayerFragment.this, playUrl);
                                    LivePlayerFragment fragment5 = LivePlayerFragment.this;
                                    fragment5.videoView.setVideoURI(uri,
                                            LivePlayerFragment.getPlaybackHeaders(fragment5.getActivity(), uri.toString()));
                                    LivePlayerFragment.this.videoView.start();
                                }
                                LivePlayerFragment fragment4 = LivePlayerFragment.this;
                                fragment4.currentSource = source;
                                // The last channel id is saved only while playback is active,
                                // because that is when channelList can be indexed at channelIndex.
                                if (LivePlayerFragment.isPlaybackActive(fragment4)) {
                                    LivePlayerFragment fragment5 = LivePlayerFragment.this;
                                    MainApp.setLastChannelId(fragment5.channelList.get(fragment5.channelIndex).getvId());
                                }
                                LivePlayerFragment.this.liveControl.setState(0);
                                LivePlayerFragment.this.liveControl.setState(0);
                                LivePlayerFragment.this.hideSeekPopup();
                            }
                        } else {
                            Object error = message.obj;
                            // A play error without an object is ignored. Otherwise it is reported
                            // with code -6001.
                            if (error == null) {
                                return;
                            }
                            LivePlayerFragment.this.onError(error, -6001, 1, 0L);
                        }
                    } else {
                        // The channel list request is dropped until the dialog exists.
                        if (LivePlayerFragment.getChannelListDialog(LivePlayerFragment.this) == null) {
                            return;
                        }
                        Bundle data = message.getData();
                        String tid = data.getString("tid");
                        int index = data.getInt("index");
                        // Without a tid in the message, the current channel's first tid is used,
                        // or an empty one when playback is inactive.
                        if (tid == null) {
                            if (LivePlayerFragment.isPlaybackActive(LivePlayerFragment.this)) {
                                LivePlayerFragment fragment = LivePlayerFragment.this;
                                tid = fragment.channelList.get(fragment.channelIndex).gettId(0);
                            } else {
                                tid = "";
                            }
                        }
                        if (index == -1) {
                            int currentIndex = LivePlayerFragment.this.channelIndex;
                        }
                        LivePlayerFragment fragment = LivePlayerFragment.this;
                        fragment.channelListDialog.setChannel(tid, fragment.channelIndex);
                        LivePlayerFragment fragment1 = LivePlayerFragment.this;
                        fragment1.channelListDialog.setPlayMode(fragment1.isReviewMode() ? PlayMode.REVIEW : PlayMode.LIVE);
                        LivePlayerFragment fragment2 = LivePlayerFragment.this;
                        fragment2.channelListDialog.loadChannel(tid, fragment2.channelIndex);
                        LivePlayerFragment.this.channelListDialog.show();
                    }
                } else {
                    // Before switching, an "end" report is sent for the channel that was playing,
                    // if playback is active.
                    if (LivePlayerFragment.isPlaybackActive(LivePlayerFragment.this)) {
                        PlayStatsReporter reporter = PlayStatsReporter.getInstance();
                        LivePlayerFragment fragment = LivePlayerFragment.this;
                        reporter.report(fragment.channelList.get(fragment.channelIndex).getvId(), "end");
                    }
                    LivePlayerFragment fragment = LivePlayerFragment.this;
                    if (fragment.refreshOnSwitch) {
                        fragment.reloadPlaylist();
                    }
                    LivePlayerFragment fragment1 = LivePlayerFragment.this;
                    fragment1.switchRetryCount = 0;
                    LiveChannelInfo channel = (LiveChannelInfo) message.obj;
                    // A null channel only clears the playback URL. The name, last channel and
                    // playback are left unchanged.
                    if (channel == null) {
                        fragment1.playbackUrl = null;
                        return;
                    }
                    fragment1.channelNameText.setText(channel.getName());
                    AppLog.info(String.format(Locale.CHINA, "name:%s chId:%d", channel.getName(), Integer.valueOf(channel.getvId())));
                    LiveChannelInfo info;
                    if (LivePlayerFragment.isPlaybackActive(LivePlayerFragment.this)) {
                        LivePlayerFragment fragment2 = LivePlayerFragment.this;
                        info = fragment2.channelList.get(fragment2.channelIndex);
                    } else {
                        info = null;
                    }
                    LivePlayerFragment fragment2 = LivePlayerFragment.this;
                    int lastVideoId = fragment2.currentVideoId;
                    if (info != null) {
                        fragment2.channelNum = info.getNum();
                    }
                    LivePlayerFragment.saveLastChannel(LivePlayerFragment.this, channel.gettId(0), channel.getvId());
                    LivePlayerFragment fragment3 = LivePlayerFragment.this;
                    // A channel counts as changed when its vId differs from the last one played.
                    // Playback is restarted only for a changed channel or in review mode, so
                    // selecting the current live channel again does nothing.
                    int channelChanged = fragment3.channelList.get(fragment3.channelIndex).getvId() == lastVideoId ? 0 : changedFlag;
                    if (LivePlayerFragment.isPlaybackActive(LivePlayerFragment.this) && (channelChanged != 0 || LivePlayerFragment.this.isReviewMode())) {
                        LivePlayerFragment fragment4 = LivePlayerFragment.this;
                        fragment4.currentVideoId = fragment4.channelList.get(fragment4.channelIndex).getvId();
                        LivePlayerFragment fragment5 = LivePlayerFragment.this;
                        LiveSource sourceUrl = channel.getSourceUrl(fragment5.channelList.get(fragment5.channelIndex).getLastSource());
                        // The state starts disabled and carries message.arg1 as its index into
                        // checkVipAndPlay.
                        ChannelState state = new ChannelState(false, message.arg1);
                        LivePlayerFragment.this.checkVipAndPlay(channel, sourceUrl, state);
                    }
                    // The playback URL is cleared on every path that gets this far, whether or not
                    // a new play was started.
                    LivePlayerFragment.this.playbackUrl = null;
                }
            }
        };
        isRefreshPending = true;
        hideControlRunnable = new Runnable() {
            @Override
            public void run() {
                LivePlayerFragment.hideControls(LivePlayerFragment.this, true);
            }
        };
        eventListener = new PlayerMenuPopup.PlayerMenuListener() {
            @Override
            public void setTrackList(ArrayList<String> list) {}

            @Override
            public String getCurrentTrack() {
                return null;
            }

            @Override
            public String getSettingHint(int settingType) {
                return LivePlayerFragment.this.getSettingHint(settingType);
            }

            @Override
            public int getSourceType() {
                return 1;
            }

            @Override
            public void reportError() {
                // When live data needs updating, a loading hint is shown and an update task is
                // started on the app executor. An error page opens only for an active channel with
                // a non-empty report URL.
                if (MainApp.getInstance().needsLiveDataUpdate(false)) {
                    HintToast.makeText(LivePlayerFragment.this.getActivity(), android.media.ViviTV.R.string.loading, 0).show();
                    new LiveDataUpdateTask().executeOnExecutor(MainApp.executor, new Void[0]);
                }
                if (!LivePlayerFragment.isPlaybackActive(LivePlayerFragment.this)) {
                    return;
                }
                LivePlayerFragment fragment = LivePlayerFragment.this;
                String reportUrl = ErrorReportHelper.getReportUrl(fragment.channelList.get(fragment.channelIndex));
                if (TextUtils.isEmpty(reportUrl)) {
                    HintToast.showMessage(LivePlayerFragment.this.getActivity(),
                            LivePlayerFragment.this.getString(android.media.ViviTV.R.string.tips_report_error_url_fail));
                    return;
                }
                X5WebViewActivity.start(LivePlayerFragment.this.getActivity(), reportUrl, false);
            }

            @Override
            public int getSelectedIndex() {
                return 0;
            }

            @Override
            public void setChoose(boolean isChoose) {}

            @Override
            public void onMenuOpened() {}

            @Override
            public void onMenuClosed() {}

            @Override
            public ArrayList<String> getTrackNames() {
                return null;
            }

            @Override
            public void onMoreClick() {
                LivePlayerFragment.this.showMoreMenu();
            }

            @Override
            public void onSettingsClick() {
                LivePlayerFragment.this.showSettingsPanel();
            }

            @Override
            public void onEpgClick(PlayerMenuPopup popup) {
                LivePlayerFragment.this.dismissPopupAndOpenEpg(popup);
            }

            @Override
            public void onInfoClick() {
                LivePlayerFragment.this.showPlaybackInfo();
            }

            @Override
            public int getCurrentPosition() {
                return 0;
            }
        };
        // Only the live-data-update broadcast action is handled, and the channel data is reloaded
        // only while the player is not hidden.
        liveDataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!"android.media.ViviTV.v1.LIVE_DATA_UPDATE_SUCCEED_PERIOD".equals(intent.getAction())) {
                    return;
                }
                if (LivePlayerFragment.isPlayerHidden(LivePlayerFragment.this)) {
                    return;
                }
                LivePlayerFragment.this.reloadChannelData();
            }
        };
        backKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only click keys act. Each click toggles between playing and paused and consumes
                // the event.
                if (!KeyEventUtils.isClickKey(event)) {
                    return false;
                }
                // toggle between paused and playing
                if (LivePlayerFragment.isPaused(LivePlayerFragment.this)) {
                    LivePlayerFragment.this.hideSeekPopup();
                    LivePlayerFragment.this.videoView.start();
                } else {
                    LivePlayerFragment.this.showPauseIndicator();
                    LivePlayerFragment.this.videoView.pause();
                }
                return true;
            }
        };
    }

    @Override
    public void onClick(View view) {
        if (view == retryButton) {
            retryPlayback();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Flag 128 is FLAG_KEEP_SCREEN_ON. It is added to the activity window, so the screen stays
        // on for the whole activity and not only this fragment.
        getActivity().getWindow().addFlags(128);
    }
}
