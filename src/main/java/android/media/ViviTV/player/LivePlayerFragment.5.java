package android.media.ViviTV.player;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.R;
import android.media.ViviTV.activity.BaseActivity;
import android.media.ViviTV.fragmens.BaseHomeItemFragment;
import android.media.ViviTV.fragmens.PasswordVerifyFragment;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.media.ViviTV.model.persistent.LiveTypeInfo;
import android.media.ViviTV.player.widget.BasePlayer;
import android.media.ViviTV.player.widget.DolitVideoView;
import android.media.ViviTV.player.widget.HardPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import unnamed.ChannelAdapter;
import unnamed.FragmentHost;
import unnamed.AspectRatio;
import unnamed.ChannelEventHub;
import unnamed.ConfirmDialog;
import unnamed.LiveSource;
import unnamed.TimeUtils;
import unnamed.NamedThreadFactory;
import unnamed.PlayUrl;
import unnamed.ChannelInfoAdapter;
import unnamed.InfoDialog;
import unnamed.AppLog;
import unnamed.ChannelRepository;
import unnamed.HintToast;

public class LivePlayerFragment extends BaseHomeItemFragment implements BasePlayer.OnPlayerChangeListener,
        BasePlayer.OnErrorListener, BasePlayer.OnCompletionListener, BaseActivity.KeyEventHandler,
        BasePlayer.OnReceiveBufferingTimeListener, FragmentHost.Callback, View.OnClickListener,
        BasePlayer.OnInfoListener, BasePlayer.OnPreparedListener, ChannelEventHub.Listener {
    public long lastSwitchTime;
    public FrameLayout playerContainer;
    public RelativeLayout controlLayout;
    public AudioManager audioManager;
    public int maxVolume;
    public int gestureState;
    public int gestureRange;
    public float startBrightness;
    public View tipView;
    public float startVolume;
    public ChannelInfoAdapter adConfig;
    public ChannelAdapter channelAdapter;
    public ImageView overlayImage;
    public String pendingUrl;
    public ImageView adBannerImage;
    public HintToast loadingToast;
    public View adContainerView;
    public View rootView;
    public ImageView logoImage;
    public ListView channelListView;
    public InfoDialog bottomControls;
    public TextView categoryTitle;
    public LinearLayout backButtonLayout;
    public InfoDialog bannerAdPresenter;
    public ImageView fullscreenButton;
    public ProgressBar loadingBar;
    public TextView statusText;
    public LiveSource currentSource;
    public ConfirmDialog channelPasswordDialog;
    public HintToast errorToast;
    public ConfirmDialog passwordDialog;
    public DolitVideoView videoView;
    public List<LiveTypeInfo> liveTypes;
    public LiveTypeInfo currentType;
    public LinearLayout bottomBarLayout;
    public List<LiveChannelInfo> channelList;
    public int channelIndex;
    public View overlayView2;
    public RelativeLayout.LayoutParams overlayParams;
    public FullscreenListener stateListener;
    public ViewGroup.LayoutParams containerParams;
    public ChannelRepository channelRepository;
    public int currentChannelId2 = 0;
    public int channelNum = 0;
    public LiveControl liveControl = null;
    public PlayerHost playerHost = null;
    /**
     * durationMs holds the watch-span start time and bufferedMs its end time. Zero means unset.
     */
    public long durationMs = 0L;
    public long bufferedMs = 0L;
    public boolean gestureEnabled = true;
    public String lastPlayUrl = "";
    public HashSet<String> channelIds = new HashSet<>();
    public long keyDownTime = 0L;
    public float speedFactor = 0.0F;
    /**
     * A single thread, so tasks queued here run one at a time, in order.
     */
    public ExecutorService p2pExecutor = Executors.newFixedThreadPool(1, new NamedThreadFactory("LvP2P"));
    public ChannelEventHub eventHelper = new ChannelEventHub();
    public boolean isBusy = false;
    public boolean isAutoPlay = false;
    public BasePlayer.OnPositionChangeListener seekListener;
    public int retryCount;
    public int digitInput;
    public Handler handler;
    public boolean adsLoaded;
    public Runnable exitHintReset;
    public BroadcastReceiver liveDataReceiver;

    public interface FullscreenListener {
        void onEnabledChanged(boolean enabled);
    }

    /**
     * Bundles a group's channel list with the chosen index and group name so the password dialog
     * can carry them in one tag.
     */
    public static class ChannelGroup {
        public int channelIndex;
        public String groupName;
        public List<LiveChannelInfo> channels;

        public static List channelsOf(ChannelGroup group) {
            return group.channels;
        }

        public ChannelGroup(int channelIndex, String groupName, List<LiveChannelInfo> channels) {
            this.channelIndex = channelIndex;
            this.groupName = groupName;
            this.channels = channels;
        }
    }

    public final void playUrl(String url) {
        // Needs a ready UI, a non-empty url and a currentSource to copy from. Otherwise nothing
        // plays.
        if (isUiReady() && !TextUtils.isEmpty(url)) {
            applyDecodeMode(url);
            LiveSource current = currentSource;
            if (current == null) {
                return;
            }
            // The new url is set on the copy, and the stream is resolved from that copy.
            LiveSource source = current.copy();
            source.setUrl(url);
            PlayUrl playUrl = resolveStreamUrl(getActivity(), source);
            videoView.setVideoURI(Uri.parse(playUrl.getUrl()));
            videoView.start();
        }
    }

    public final void onFragmentCreated() {
        initViews();
        initVolume();
        initHandler();
        initControls();
        MainApp.setLivePlaying(true);
        initChannelControls();
        initVideoView("FRG_CRT");
        initChannelList();
        MainApp.attachActivity(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.ViviTV.v1.LIVE_DATA_UPDATE_SUCCEED_PERIOD");
        // Registered through LocalBroadcastManager, so it only receives in-process broadcasts of
        // this action.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(liveDataReceiver, filter);
        scheduleRecheck();
    }

    public final void hideOverlayImage() {
        ImageView view = overlayImage;
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    public void autoSwitch() {
        if (!hasCurrentChannel()) {
            return;
        }
        LiveChannelInfo channel = channelList.get(channelIndex);
        LiveSource source;
        // A channel with at most one source and no earlier source index replays source 0 and bumps
        // digitInput instead of stepping.
        if (channel.getLiveSources().length <= 1 && channel.getLastSource() <= 0) {
            digitInput++;
            // Closes the current watch span at "now" before leaving this source, so the elapsed
            // time is reported against the channel still playing.
            if (durationMs != 0L) {
                bufferedMs = System.currentTimeMillis();
                reportPlayDuration(channelList.get(channelIndex).getvId());
            }
            source = channel.getSourceUrl(0);
        } else {
            if (durationMs != 0L) {
                bufferedMs = System.currentTimeMillis();
                reportPlayDuration(channelList.get(channelIndex).getvId());
            }
            // Steps backwards through the sources and wraps around. With 3 sources, lastSource 2
            // becomes 1, and lastSource 0 becomes 3 - 1 = 2.
            int currentSourceIndex = channel.getLastSource();
            int sourceIndex = currentSourceIndex > 0 ? currentSourceIndex : channel.getLiveSources().length;
            channel.setLastSource(sourceIndex - 1);
            source = channel.getSourceUrl(channel.getLastSource());
        }
        playChannel(channel, source, false);
    }

    // A horizontal swipe while the controls are shown steps to the previous or next source.
    public final void onSourceGesture(float offsetRatio, float distance, boolean firstEvent) {
        // Ignored when offsetRatio is above 0.5 or the move is under 1 px. A negative distance
        // steps back, any other steps forward.
        if (!(offsetRatio > 0.5) && !(Math.abs(distance) < 1.0F)) {
            // Only an idle gesture (0) or one already claimed as a source swipe (3) may act. A
            // drag that became a volume change (1) never switches sources half-way.
            int state = gestureState;
            if (state != 0 && state != 3) {
                return;
            }
            gestureState = 3;
            View control = liveControl;
            if (control != null && control.isShown()) {
                if (distance < 0.0F) {
                    autoSwitch();
                } else {
                    switchNextSource();
                }
            }
        }
    }

    public final void hideCover() {
        adBannerImage.setVisibility(View.GONE);
        adBannerImage.setImageResource(R.drawable.drawable_transparent);
        if (adConfig.hasVideoAd()) {
            int sdkInt = Build.VERSION.SDK_INT;
            // Only on API 19 and 20 is the requested video size reset to -1, -1 when hiding a
            // video ad.
            if (sdkInt == Build.VERSION_CODES.KITKAT || sdkInt == Build.VERSION_CODES.KITKAT_WATCH) {
                videoView.setRequestWidthHeight(-1, -1);
            }
            adContainerView.setVisibility(View.GONE);
        }
    }

    public final void refreshUserState() {
        if (isUiReady() && getActivity() != null) {
            if (!isLiveUrl()) {
                return;
            }
            MainApp.getInstance().refreshUserInfo();
        }
    }

    public final void adjustVolume(float distance) {
        int state = gestureState;
        if (state != 0 && state != 1) {
            return;
        }
        // A drag across the whole gestureRange moves the full volume span, and upward drags
        // (negative distance) raise it. With gestureRange 1000, maxVolume 15 and distance -200,
        // delta is 3, so startVolume 5 becomes 8.
        int delta = -(int) (distance / gestureRange * maxVolume);
        // Clamped to 0..maxVolume so overshooting drags stop at the limits.
        int volume = (int) Math.min(Math.max(startVolume + delta, 0.0F), maxVolume);
        // The gesture is only claimed as volume (state 1) once it changes the level, so tiny drags
        // leave the state free for another gesture kind.
        if (delta != 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            gestureState = 1;
            int tipSize = getResources().getDimensionPixelSize(R.dimen.liveplayer_tipSmallSize);
            // The non-breaking space keeps the label and the number on one line.
            showTipText(getString(R.string.volume) + "\u00a0" + Integer.toString(volume), tipSize);
        }
    }

    public final void hideTipView() {
        View view = tipView;
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    public final void decodeSourceUrl(LiveSource source) {
        // A null or empty url is left as it is. A decode failure also keeps the old url.
        if (TextUtils.isEmpty(source.url)) {
            return;
        }
        try {
            source.url = URLDecoder.decode(source.url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void clearPendingUrl() {
        if (pendingUrl == null) {
            return;
        }
        pendingUrl = null;
    }

    public final void enterFullscreen() {
        if (getActivity() != null && playerContainer != null && controlLayout != null) {
            if (isBusy) {
                return;
            }
            hideOverlayViews();
            // Saves the original params so exitFullscreen can restore them. The isBusy check above
            // keeps a second call from overwriting them with the fullscreen ones.
            overlayParams = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();

            RelativeLayout.LayoutParams newRelativeParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            newRelativeParams.setMargins(0, 0, 0, 0);
            newRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            newRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            newRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            newRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            controlLayout.setLayoutParams(newRelativeParams);

            // 保存原始布局参数
            containerParams = playerContainer.getLayoutParams();

            // 让播放容器铺满父布局
            ViewGroup.LayoutParams containerParams = null;
            // New params are built in the parent's own LayoutParams type, because a parent reads
            // its children's params as that type.
            ViewGroup parent = (ViewGroup) playerContainer.getParent();
            if (parent instanceof RelativeLayout) {
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                containerParams = relativeParams;
            } else if (parent instanceof LinearLayout) {
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                containerParams = linearParams;
            } else if (parent instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams constraintParams =
                        new ConstraintLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                constraintParams.startToStart = androidx.constraintlayout.widget.ConstraintSet.PARENT_ID;
                constraintParams.endToEnd = androidx.constraintlayout.widget.ConstraintSet.PARENT_ID;
                constraintParams.topToTop = androidx.constraintlayout.widget.ConstraintSet.PARENT_ID;
                constraintParams.bottomToBottom = androidx.constraintlayout.widget.ConstraintSet.PARENT_ID;
                containerParams = constraintParams;
            } else {
                containerParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }

            playerContainer.setLayoutParams(containerParams);

            // isBusy marks fullscreen. showControls stays hidden while it is set, and
            // exitFullscreen only acts when it is set.
            isBusy = true;

            applyFullscreenFlags();


            playerContainer.setFocusable(true);
            playerContainer.setFocusableInTouchMode(true);
            playerContainer.requestFocus();

            // 按键监听
            if (!isAutoPlay) {
                playerContainer.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // 返回键退出全屏
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            LivePlayerFragment.onBackKey(LivePlayerFragment.this);
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
                            LivePlayerFragment.onMenuKey(LivePlayerFragment.this);
                            return true;
                        }
                        boolean handled = LivePlayerFragment.this.handleKeyDown(keyCode, event);
                        if (!handled) {
                            handled = LivePlayerFragment.this.onSeekKey(keyCode, event);
                        }
                        return handled;
                    }
                });
                isAutoPlay = true;
            }
            playerContainer.postDelayed(() -> removeOverlayView(), 80L);


            // 通知状态变化
            if (stateListener != null) {
                stateListener.onEnabledChanged(isBusy);
            }

            // 调整视频视图尺寸
            if (videoView != null) {
                videoView.setCurrentFullScales(isBusy);
                videoView.setAspectRatio(AspectRatio.X16_9);
            }
        }
    }

    public final void applyFullscreenFlags() {
        if (!isUiReady()) {
            return;
        }
        // 设置全屏标志
        Window window = getActivity().getWindow();
        // 沉浸黏着模式, 隐藏状态栏和导航栏
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // setStatusBarColor exists from API 21 on, so older releases only get the flags above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public final void showControls() {
        // Controls are never shown in fullscreen. Any view error is logged instead of thrown.
        if (!isBusy && isUiReady() && rootView != null) {
            try {
                loadingBar.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.VISIBLE);

                bottomBarLayout.bringToFront();
                if (statusText != null) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.bringToFront();
                }
            } catch (Exception e) {
                Log.e("VideoDebug", "显示控件异常: " + e.getMessage());
            }
        }
    }

    public final void runOnWorker(Runnable onDone) {
        // Without a ready UI, onDone runs at once and synchronously on the caller's thread.
        if (!isUiReady()) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        // doInBackground does nothing. onDone still runs on the main thread, but only after every
        // task queued earlier on the single-thread p2pExecutor has finished.
        new AsyncTask<Void, Integer, Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {
                return Boolean.FALSE;
            }

            @Override
            public void onPostExecute(Boolean success) {
                Runnable runnable = onDone;
                if (runnable != null) {
                    runnable.run();
                }
            }
        }.executeOnExecutor(p2pExecutor, new Void[0]);
    }

    public void handleExit() {
        // MainApp.exitWithoutConfirm skips the hint entirely.
        if (MainApp.exitWithoutConfirm) {
            exitApp();
            return;
        }
        // First press, while adsLoaded is set, clears it and only shows the exit hint.
        // exitHintReset is posted to run 2 s later. A press while adsLoaded is false exits.
        if (adsLoaded) {
            adsLoaded = false;
            HintToast toastDirect = new HintToast(getActivity());
            toastDirect.setText(R.string.toast_exit_hint);
            toastDirect.setIcon(!MainApp.isTvBox ? R.drawable.toast_shut : 0);
            toastDirect.show();
            handler.postDelayed(exitHintReset, 2000L);
        } else {
            exitApp();
        }
    }

    public final void releaseThenRun(Runnable onDone) {
        startSubtitleAds();
        hideControlViews();
        showBannerAd();
        showOverlayAd();
        ChannelInfoAdapter config = adConfig;
        // With a banner ad configured, onDone waits until the pre-roll ads finish. Otherwise it
        // runs immediately.
        if (config != null && config.hasBannerAd()) {
            playPreRollAds(new Runnable() {
                @Override
                public void run() {
                    if (onDone != null) {
                        onDone.run();
                    }
                }
            });
            return;
        }
        if (onDone != null) {
            onDone.run();
        }
    }

    /**
     * Reports the span between durationMs (start) and bufferedMs (end), and only when both are set
     * and the end is later. For example, start 1000 and end 61000 reports 60000 ms. Both fields
     * are always reset to 0 afterwards, so a span is reported at most once.
     */
    public final void reportPlayDuration(int channelId) {
        long start = durationMs;
        if (start != 0L) {
            long end = bufferedMs;
            if (end != 0L && start < end) {
                channelRepository.reportWatchTime(channelId, end - start);
            }
        }
        durationMs = 0L;
        bufferedMs = 0L;
    }

    public final void requestChannelSwitch(LiveChannelInfo channel) {
        if (hasCurrentChannel() && !getActivity().isFinishing()) {
            boolean shouldSwitch = shouldSwitchChannel(channelList.get(channelIndex), channel);
            // With MainApp.useVerifyPage set, the verify page replaces the dialog, and the switch
            // runs only from onVerified.
            if (shouldSwitch && MainApp.useVerifyPage) {
                checkPasswordAndOpen(channel, new PasswordVerifyFragment.VerifyCallback() {
                    @Override
                    public void onClosed(boolean verified) {
                        PasswordVerifyFragment.closeVerify();
                    }

                    @Override
                    public void onVerified(PasswordVerifyFragment fragment) {
                        LivePlayerFragment.this.switchToChannel(channel);
                    }
                });
                return;
            }
            if (passwordDialog == null) {
                (passwordDialog = createPasswordDialog(getActivity(), channel, new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog, View view) {
                        EditText editText = dialog.getEditText();
                        LiveChannelInfo tagChannel = (LiveChannelInfo) editText.getTag();
                        String password = LivePlayerFragment.channelPasswordOf(LivePlayerFragment.this, tagChannel);
                        // A wrong password closes the dialog and shows errorToast. Nothing is
                        // switched.
                        if (!editText.getText().toString().trim().equals(password)) {
                            dialog.cancel();
                            LivePlayerFragment.this.errorToast.show();
                            return;
                        }
                        dialog.cancel();
                        LivePlayerFragment.this.switchToChannel(tagChannel);
                    }
                })).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        LivePlayerFragment.playerHostOf(LivePlayerFragment.this).onDialogClosed();
                    }
                });
                passwordDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        LivePlayerFragment.playerHostOf(LivePlayerFragment.this).onDialogShown();
                    }
                });
            }
            if (shouldSwitch) {
                EditText editText = passwordDialog.getEditText();
                if (editText != null) {
                    editText.setTag(channel);
                    editText.setText("");
                    editText.requestFocus();
                }
                passwordDialog.show();
            } else {
                // Without a password check, the switch goes through the same handler message that
                // switchToChannel sends.
                Message message = handler.obtainMessage(0);
                message.arg1 = 3457;
                message.obj = channel;
                handler.sendMessage(message);
            }
        }
    }

    public final void exitApp() {
        MainApp.exit();
        AppLog.log("LV_EXT_DIR");
    }

    public final void checkSourceUpdate() {
        try {
            new AsyncTask<Void, Integer, Boolean>() {
                public LiveChannelInfo channel;

                @Override
                public Boolean doInBackground(Void... params) {
                    try {
                        channel = LivePlayerFragment.channelRepositoryOf(LivePlayerFragment.this)
                                .findById(LivePlayerFragment.this.currentChannelId2);
                        // With no channel attached to the current source, the result is FALSE, and
                        // the switch then depends only on the lookup.
                        LiveChannelInfo playingChannel = LivePlayerFragment.this.currentSource.getChannel();
                        if (playingChannel != null) {
                            LiveChannelInfo latest = channel;
                            if (latest != null && latest.getvId() == playingChannel.getvId()) {
                                return channel.hasSameSourceWith(playingChannel);
                            }
                        }
                        return Boolean.FALSE;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed lookup counts as "same source", so an error never triggers a
                        // switch.
                        return Boolean.TRUE;
                    }
                }

                @Override
                public void onPostExecute(Boolean sameSource) {
                    if (channel != null && !sameSource && channel.getLiveSources() != null && channel.getLiveSources().length != 0) {
                        LiveSource liveSource = channel.getLiveSources()[0];
                        if (liveSource == null) {
                            return;
                        }
                        HintToast.create(LivePlayerFragment.this.getActivity(), R.string.source_changed_and_update, 1).show();
                        LivePlayerFragment.this.playSource(liveSource, false);
                    }
                }
            }.executeOnExecutor(MainApp.taskExecutor, new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchToChannel(LiveChannelInfo channel) {
        if (channel == null) {
            return;
        }
        LiveTypeInfo type = findChannelType(channel);
        // The channel's type id is recorded in channelIds only when its type can be found.
        if (type != null) {
            channelIds.add(type.gettId());
        }
        Message message = handler.obtainMessage(0);
        message.obj = channel;
        message.arg1 = 3457;
        handler.sendMessage(message);
    }

    public final void exitFullscreen() {
        if (isUiReady() && isBusy) {
            ImageView button = fullscreenButton;
            if (button != null) {
                button.setVisibility(View.VISIBLE);
                fullscreenButton.setFocusable(true);
                fullscreenButton.setFocusableInTouchMode(true);
                fullscreenButton.requestFocus();
            }

            // Undoes enterFullscreen: saved layout params come back, the key listener is detached
            // and the channel list regains focus.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            applyImmersiveMode();

            restoreViewStates();

            if (overlayParams != null && controlLayout != null) {
                controlLayout.setLayoutParams(overlayParams);
            }

            if (containerParams != null && playerContainer != null) {
                playerContainer.setLayoutParams(containerParams);
            }
            if (overlayView2 != null) {
                ViewParent parent = overlayView2.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(this.overlayView2);
                }
                this.overlayView2 = null;
            }

            if (isAutoPlay) {
                if (playerContainer != null) {
                    playerContainer.setOnKeyListener(null);
                    isAutoPlay = false;
                }
            }

            if (channelListView != null) {
                channelListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                channelListView.setFocusable(true);
            }

            // Cleared before the listener is notified so it receives false.
            isBusy = false;
            if (liveControl != null) {
                liveControl.resetLayout();
            }

            // 通知状态变化
            if (stateListener != null) {
                stateListener.onEnabledChanged(isBusy);
            }
            // 延迟调整视频尺寸
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LivePlayerFragment.videoViewOf(LivePlayerFragment.this) != null) {
                        LivePlayerFragment fragment = LivePlayerFragment.this;
                        fragment.videoView.setCurrentFullScales(fragment.isBusy);
                        LivePlayerFragment.this.videoView.setAspectRatio(AspectRatio.X16_9);
                    }
                }
            }, 300L);
        }
    }

    public final void showPlayPosition() {
        DolitVideoView player = videoView;
        // The position is shown only while the video is playing.
        if (player != null && player.isPlaying()) {
            TextView view = (TextView) rootView.findViewById(R.id.tv_log);
            view.setVisibility(View.VISIBLE);
            view.setText(TimeUtils.formatPosition(videoView.getCurrentPosition(), getActivity()));
        }
    }

    public final void playChannelAt(int index, List<LiveChannelInfo> channels, String groupName) {
        if (!hasCurrentChannel()) {
            return;
        }
        LiveChannelInfo currentChannel = channelList.get(channelIndex);
        LiveChannelInfo targetChannel = channels.get(index);
        targetChannel.getSourceUrl(targetChannel.getLastSource());
        ChannelGroup channelGroup = new ChannelGroup(index, groupName, channels);
        if (shouldSwitchChannel(currentChannel, targetChannel) && !getActivity().isFinishing()) {
            if (MainApp.useVerifyPage) {
                checkPasswordAndOpen(targetChannel, new PasswordVerifyFragment.VerifyCallback() {
                    @Override
                    public void onClosed(boolean verified) {
                        PasswordVerifyFragment.closeVerify();
                    }

                    @Override
                    public void onVerified(PasswordVerifyFragment fragment) {
                        LivePlayerFragment.this.playSourceOfChannel(channelGroup.groupName, targetChannel);
                    }
                });
                return;
            }

            // Built once and reused. The ChannelGroup in the tag supplies the list, the index and
            // the group name at confirm time.
            if (channelPasswordDialog == null) {
                (channelPasswordDialog = createPasswordDialog(getActivity(), channelGroup, new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog, View view) {
                        EditText editText = dialog.getEditText();
                        // A tag of any other type makes confirm do nothing.
                        if (editText != null && editText.getTag() instanceof ChannelGroup) {
                            ChannelGroup streamDetail = (ChannelGroup) editText.getTag();
                            String password = editText.getText().toString().trim();
                            LiveChannelInfo channelInfo = streamDetail.channels.get(streamDetail.channelIndex);
                            channelInfo.getSourceUrl(channelInfo.getLastSource());
                            boolean matches = password.equals(LivePlayerFragment.channelPasswordOf(LivePlayerFragment.this, channelInfo));
                            // The dialog is closed before the result is handled, so both the match
                            // and the mismatch paths leave it dismissed.
                            dialog.cancel();
                            LivePlayerFragment fragment = LivePlayerFragment.this;
                            if (!matches) {
                                fragment.errorToast.show();
                                return;
                            }
                            fragment.playSourceOfChannel(streamDetail.groupName, channelInfo);
                        }
                    }
                })).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        LivePlayerFragment.playerHostOf(LivePlayerFragment.this).onDialogClosed();
                    }
                });
                channelPasswordDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        LivePlayerFragment.playerHostOf(LivePlayerFragment.this).onDialogShown();
                    }
                });
            }
            EditText editText = channelPasswordDialog.getEditText();
            if (editText != null) {
                editText.setText("");
                editText.setTag(channelGroup);
                editText.requestFocus();
            }
            channelPasswordDialog.show();
        } else {
            playSourceOfChannel(groupName, targetChannel);
        }
    }

    @Override
    public void onPlayerChanged(BasePlayer player) {
        String logMessage;
        if (player == null) {
            logMessage = "PYC:NULL";
        } else {
            // Compares simple class names, so a subclass of HardPlayer with its own name logs
            // false.
            logMessage = "PYC:isHardPlayer " + HardPlayer.class.getSimpleName().equals(player.getClass().getSimpleName());
        }
        AppLog.log(logMessage);
    }

    public void playLastChannel() {
        int number = this.channelNum;
        // Only a positive remembered number is looked up. digitInput is reset before the switch
        // request.
        if (number > 0) {
            LiveChannelInfo channel = this.channelRepository.findByNumber(number);
            this.digitInput = 0;
            requestChannelSwitch(channel);
        }
    }

    public void showCurrentChannelInfo() {
        if (!hasCurrentChannel()) {
            return;
        }
        showChannelInfo(channelList.get(channelIndex));
    }

    public final void loadBrightness() {
        float brightness;
        try {
            // System brightness 0..255 is scaled to the window's 0..1 range. 128 gives about
            // 0.502. If the setting can't be read, 0.01 is used.
            brightness = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255F;
        } catch (Exception e) {
            e.printStackTrace();
            brightness = 0.01F;
        }
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        attributes.screenBrightness = brightness;
        getActivity().getWindow().setAttributes(attributes);
        // Brightness is now fixed to the system value and gestures are turned off.
        gestureEnabled = false;
    }

    public void playSourceOfChannel(String groupName, LiveChannelInfo channel) {
        // Does nothing unless both the group name and the channel are given. The group name is
        // recorded in channelIds before the switch message is sent.
        if (groupName != null && channel != null) {
            channelIds.add(groupName);
            playerHost.setCurrentType(groupName, channelIndex);
            // Message 51 is queued before the switch message, so the handler processes it first.
            handler.sendEmptyMessage(51);
            Message message = handler.obtainMessage(0);
            message.arg1 = 3458;
            message.obj = channel;
            handler.sendMessage(message);
            showChannelNumber(channel);
        }
    }
}
