package android.media.ViviTV.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.R;
import android.media.ViviTV.activity.BaseActivity;
import android.media.ViviTV.ad.model.MultimediaAdInfo;
import android.media.ViviTV.ad.model.SubtitleAdInfo;
import android.media.ViviTV.fragmens.BaseHomeItemFragment;
import android.media.ViviTV.model.persistent.EpgItemInfo;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.media.ViviTV.model.persistent.LiveTypeInfo;
import android.media.ViviTV.player.widget.DolitVideoView;
import android.media.ViviTV.player.widget.PlayerEngine;
import android.media.ViviTV.player.widget.PlayerErrors;
import android.media.ViviTV.widget.EnhancedMarqueeTextView;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import unnamed.AdEventListener;
import unnamed.AdItem;
import unnamed.AppLog;
import unnamed.AspectRatio;
import unnamed.ChannelEventHub;
import unnamed.ChannelInfoAdapter;
import unnamed.ChannelListAdapter;
import unnamed.ChannelRepository;
import unnamed.ConfirmDialog;
import unnamed.ErrorLogger;
import unnamed.FontUtils;
import unnamed.FragmentHost;
import unnamed.ImageAdLoader;
import unnamed.InfoDialog;
import unnamed.LiveSource;
import unnamed.NetworkUtils;
import unnamed.OsdDialog;
import unnamed.OsdPanel;
import unnamed.PlaybackTracker;
import unnamed.PreRollAdController;
import unnamed.ReportManager;
import unnamed.SubtitleAdItem;
import unnamed.TextUtil;
import unnamed.TimeUtils;

/**
 * Live playback screen. Its engine callbacks (prepare, error) drive the retry and hard/soft decode
 * switching, and it also runs pre-roll, subtitle and timed ads over the video.
 */
public class LivePlayerFragment extends BaseHomeItemFragment implements PlayerEngine.PlayerListener,
        PlayerEngine.ProgressListener, PlayerEngine.ChannelChangeListener
        , PlayerEngine.ErrorListener, FragmentHost.Callback, BaseActivity.ForegroundListener, View.OnClickListener
        , PlayerEngine.TrackListener, PlayerEngine.AudioListener, ChannelEventHub.Listener {

    public WindowManager windowManager;
    public WindowManager.LayoutParams windowLayoutParams;
    public AudioManager audioManager;
    public EnhancedMarqueeTextView marqueeTitle;
    public TextView durationText;
    public TextView statusText;
    public TextView channelNumberText;
    public TextView channelNameText;
    public TextView categoryTitle;
    public ImageView fullscreenButton;
    public ImageView logoImage;
    public ImageView adBannerImage;
    public ImageView channelLogo;
    public Button retryButton;
    public View overlayView2;
    public View adContainerView;
    public OsdPanel controlBar;
    public ConfirmDialog controlPanel;
    public ListView channelListView;
    public ListView channelListView2;
    public LinearLayout backButtonLayout;
    public LinearLayout bottomBarLayout;
    public ProgressBar loadingBar;
    public DolitVideoView videoView;
    public FrameLayout playerContainer;
    public OsdDialog epgPopup;
    public OsdDialog backwardOsd;
    public ChannelRepository channelRepository;
    public LiveSource currentSource;
    public String currentChannelKey;
    public LiveTypeInfo currentType;
    public int channelIndex;
    public int pendingRetries;
    public String currentTypeId;
    public EpgItemInfo currentEpg;
    public ChannelInfoAdapter adConfig;
    public RelativeLayout mainLayout;
    public RelativeLayout controlLayout;
    public RelativeLayout controlLayout2;
    public RelativeLayout channelTipLayout;
    public AspectRatio appConfig;
    public LiveControl liveControl = null;
    public SettingsDialog dialog2 = null;
    public Timer adTimer;
    public TimerTask adTimerTask;

    public List<LiveTypeInfo> liveTypes;
    public List<LiveChannelInfo> channelList;
    public ChannelListAdapter channelAdapter2;
    public String pendingSourceName = "";
    /**
     * Time of the last playback error. onPrepared shows the time elapsed since then as the channel
     * wait time.
     */
    public long lastMessageTime = 0;
    public long durationMs = 0;
    public long lastSeekTime = 0;
    /**
     * Set to 1 on the first successful prepare. The ad timer then adds one every 10 minutes.
     */
    public int failCount = 0;
    public boolean autoPlay = false;
    public boolean hasPendingPlay = false;
    public HashSet<String> channelIds = new HashSet<String>();
    public float alphaValue = 0;
    public boolean isRefreshPending = false;
    public long lastSwitchTime = 0;
    public String currentChannelId = null;
    public long lastLoadTime = 0;
    public Map<String, LiveTypeInfo> typeCache = new HashMap<>();
    public PreRollAdController liveLoader;
    public InfoDialog bottomControls;
    public InfoDialog bannerAdPresenter;
    public Runnable bufferingTimeoutTask;
    public Timer hideTimer2;

    public boolean adsLoaded;
    public boolean autoPlay2 = true;
    public float speedFactor;
    public View bufferView;
    public View emptyView;
    public View rootView;
    public PlayerEngine.SeekListener seekListener;
    public Handler handler;
    public PlayerMenuPopup.PlayerMenuListener eventListener;

    public static final int MSG_AD_CHECK = 6;
    /**
     * onError queues no second restart while a message with this code is still pending.
     */
    public static final int MSG_PLAY_LIVE = 7;
    public static final int DIRECTION_PREVIOUS = 2;

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the root view. lastSeekTime read further down decides whether channel data is
        // loaded here.
        rootView = inflater.inflate(getLayoutResId(), null);
        mainLayout = rootView.findViewById(R.id.rl_main_layout_live_player);

        channelTipLayout = rootView.findViewById(R.id.rl_vod_advertise_layout_layout_live_player);
        channelTipLayout.setVisibility(View.GONE);

        appConfig = MainApp.appConfig;
        // 缓冲
        bufferView = LayoutInflater.from(getActivity()).inflate(R.layout.player_buf_pro, null);

        marqueeTitle = rootView.findViewById(R.id.tv_content_layout_subtitle_ad);
        logoImage = rootView.findViewById(R.id.iv_left_top_ad_layout_live_player);
        adBannerImage = rootView.findViewById(R.id.iv_middle_ad_layout_live_player);
        adContainerView = rootView.findViewById(R.id.iv_middle_ad_layout_live_player_bg);
        channelLogo = rootView.findViewById(R.id.iv_pre_ad_layout_live_player);

        durationText = rootView.findViewById(R.id.tv_tip);
        statusText = rootView.findViewById(R.id.tv_speed);
        bottomBarLayout = rootView.findViewById(R.id.ll_progressBar);
        loadingBar = rootView.findViewById(R.id.home_live_loading);
        loadingBar.setVisibility(View.GONE);
        // Keeps the loading indicator drawn above the video wrapper and the panels.
        loadingBar.bringToFront();

        controlLayout = rootView.findViewById(R.id.rl_parent);
        playerContainer = rootView.findViewById(R.id.fl_video_view_wrapper);

        // 频道列表——limit:分类列表和频道列表
        channelListView = rootView.findViewById(R.id.home_live_item_category_lv);
        channelListView2 = rootView.findViewById(R.id.home_live_item_channel_lv);

        categoryTitle = rootView.findViewById(R.id.home_live_item_category_tv);
        backButtonLayout = rootView.findViewById(R.id.ll_back);
        channelNameText = rootView.findViewById(R.id.tv_home_live_channel_title);

        fullscreenButton = rootView.findViewById(R.id.home_live_item_bt);
        fullscreenButton.setVisibility(View.VISIBLE);

        controlLayout2 = rootView.findViewById(R.id.home_live_panel_rl);

        //暂停原因提示
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.pause_indicator, null);
        windowManager = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);
        // Parameters for a small overlay panel placed 50 px in from the top-right corner.
        windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

        windowLayoutParams.format = PixelFormat.TRANSPARENT;
        windowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.y = 50;
        windowLayoutParams.x = 50;

        // The overlay takes no focus or touches, so key and touch input still reach the player
        // underneath.
        windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
// 获取 AudioManager 实例
        audioManager = (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);

        retryButton = rootView.findViewById(R.id.btn_reload_layout_btn_reload);
        retryButton.setText(R.string.reload_live_data);
        retryButton.setOnClickListener(this);

        channelNumberText = rootView.findViewById(R.id.tv_tip_in_live_shifting);
        channelNumberText.setVisibility(View.INVISIBLE);

        channelRepository = ChannelRepository.getInstance(getActivity());
        lastSeekTime = channelRepository.getLastPosition();
        // Channel data is loaded here only when no last position is stored. A stored position of 0
        // also triggers the load.
        if (lastSeekTime == 0) {
            loadChannelData();
        }

        onFragmentCreated();
        setLoadingVisible(false);
        setupListeners();
        setupOsd();
        setupTypeAdapter();
        showDebugInfo();
        AppLog.logEvent("LV", this);

        return rootView;
    }

    /**
     * If the dialog is showing, this closes it. Otherwise it sends the play message and does not
     * open the dialog. With no dialog it does nothing.
     */
    public void toggleSettingsDialog() {
        if (dialog2 == null) {
            return;
        }
        if (dialog2.isShowing()) {
            dialog2.dismiss();
        } else {
            sendPlayMessage();
        }
    }

    /**
     * The start action always runs, even when there is no pre-roll ad config.
     */
    public final void playPreRollAds(Runnable startAction) {
        if (startAction != null) {
            startAction.run();
        }
        if (adConfig == null || !adConfig.hasPreRollAds()) {
            return;
        }

        // Only one pre-roll controller is active at a time. The previous one is released before a
        // new one is built.
        FragmentHost oldAd = liveLoader;
        if (oldAd != null) {
            oldAd.release();
            liveLoader = null;
        }

        // The controller gets its own list, separate from the list kept by adConfig.
        ArrayList<AdItem> ads = new ArrayList<>();
        ads.addAll(adConfig.getPreRollAds());

        liveLoader = new PreRollAdController(ads, new AdEventListener() {
            @Override
            public void onAdStart(final AdItem ad) {

                // Video pauses while an ad is up. onAdEnd restarts it.
                if (LivePlayerFragment.getVideoView(LivePlayerFragment.this).isPlaying()) {
                    videoView.pause();
                }
                channelLogo.setVisibility(View.VISIBLE);


                // Ads that are not multimedia still show the ad image view but load nothing into
                // it.
                final MultimediaAdInfo multimedia = !(ad instanceof MultimediaAdInfo) ? null : (MultimediaAdInfo) ad;
                if (multimedia == null) {
                    return;
                }
                // The image is sized to 60% of the screen, e.g. 1920x1080 gives 1152x648.
                int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.60f);
                int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.60f);
                ImageAdLoader.load(channelLogo, getActivity(), multimedia.getContent(), multimedia.getTransparency(), width, height);
            }

            @Override
            public void onAdEnd() {
                LivePlayerFragment.getSignalIcon(LivePlayerFragment.this).setImageResource(R.drawable.empty);

                channelLogo.setVisibility(View.GONE);

                if (!videoView.isPlaying()) {
                    videoView.start();
                }
            }

            @Override
            public void onAdRemoved(AdItem ad) {

            }
        });

        liveLoader.attach(this);
        liveLoader.start();
    }


    /**
     * Any null argument makes this a no-op. Otherwise the channel's first type id is recorded, or
     * "" if it has none, and playback restarts with autoPlay set.
     */
    public void applyChannelSource(LiveChannelInfo channel, LiveSource source, ChannelState state) {
        if (channel == null || source == null || state == null) {
            return;
        }

        String channelId = "";
        if (channel.gettId() != null && channel.gettId().length > 0) {
            channelId = channel.gettId(0);
        }
        channelIds.add(channelId);

        // 设置自动播放标志
        autoPlay = true;

        // 重新启动播放
        restartPlayback(source, state.enabled);
    }

    public int getLayoutResId() {
        return R.layout.fragment_layout_live_player;
    }

    public final void initBackwardOsd() {
        if (backwardOsd != null) {
            return;
        }

        backwardOsd = new OsdDialog(getActivity());
        backwardOsd.setCancelable(false);
        backwardOsd.setIcon(R.drawable.osd_backward);
    }

    public int getSourceCount() {
        if (!hasChannelsLoaded()) {
            return 0;
        }
        // Source count of the current channel, or 0 before channels are loaded.
        return channelList.get(channelIndex).getLiveSources().length;
    }

    public final void startSubtitleAds() {

        // The previous subtitle controller is released even when the new config has no subtitle
        // ads, so old text stops.
        FragmentHost subtitleAd = bottomControls;
        if (subtitleAd != null) {
            subtitleAd.release();
            bottomControls = null;
        }
        if (adConfig == null || !adConfig.hasSubtitleAds()) {
            return;
        }

        ArrayList<SubtitleAdItem> subtitles = new ArrayList<>();
        subtitles.addAll(adConfig.getSubtitleAds());

        bottomControls = new InfoDialog(subtitles, new AdEventListener() {
            @Override
            public void onAdStart(AdItem ad) {

                SubtitleAdInfo subtitle = !(ad instanceof SubtitleAdInfo) ? null : (SubtitleAdInfo) ad;
                if (subtitle == null) {
                    return;
                }

                if (LivePlayerFragment.getMarqueeTitle(LivePlayerFragment.this).getVisibility() != View.VISIBLE) {
                    marqueeTitle.setVisibility(View.VISIBLE);
                }
                marqueeTitle.setSelected(true);

                SubtitleAdInfo subtitleAd = !(ad instanceof SubtitleAdInfo) ? null : (SubtitleAdInfo) ad;

                String content = marqueeTitle.getText().toString();
                // An ad whose text is already in the marquee is not appended again.
                if (content.contains(subtitleAd.getContent())) {
                    return;
                }

                marqueeTitle.setTypeface(FontUtils.loadTypeface(getActivity(), subtitleAd.getTypeface()));
                marqueeTitle.setTextColor(subtitleAd.getTextColor());
                marqueeTitle.setSpeed(subtitleAd.getTextSpeed());

                // Texts are joined with two spaces. For example, "A" followed by "B" gives "A  B".
                content = TextUtil.concat(content, "  ").append(subtitleAd.getContent()).toString();
                marqueeTitle.setText(content);
            }

            @Override
            public void onAdEnd() {
                if (LivePlayerFragment.getMarqueeTitle(LivePlayerFragment.this) != null)
                    marqueeTitle.setText("");
            }

            @Override
            public void onAdRemoved(AdItem ad) {
                SubtitleAdInfo subtitleAd = !(ad instanceof SubtitleAdInfo) ? null : (SubtitleAdInfo) ad;
                if (subtitleAd == null) {
                    return;
                }
                String adContent = LivePlayerFragment.getMarqueeTitle(LivePlayerFragment.this).getText().toString();
                // Only this ad's text is cut out, and the separators around it stay. If only
                // whitespace remains, the marquee is cleared.
                String content = adContent.replace(subtitleAd.getContent(), "");
                if (content.trim().length() == 0) {
                    marqueeTitle.setText("");
                } else {
                    marqueeTitle.setText(content);
                }
            }

        });

        bottomControls.attach(this);
        bottomControls.start();
    }

    public final void updateControlInfo() {
        // Requires an active fragment and a loaded channel list, because channelIndex is read
        // without bounds checks.
        if (!isActive() || !hasChannelsLoaded()) {
            return;
        }

        LiveChannelInfo channel = channelList.get(channelIndex);
        liveControl.setChannelName(channel.getName());
        // The source shown is 1-based. For example, lastSource 0 of 3 sources shows "1/3".
        liveControl.setSource(getActivity().getString(R.string.live_btm_control_source) + (channel.getLastSource() + 1) + "/" + channel.getLiveSources().length);
        liveControl.setEPG(String.valueOf(channel.getEpgId()));
        liveControl.setChannelNum("" + channel.getNum());
        liveControl.setChannelId(channel.getvId());
        liveControl.setStationLogo(channel.getStationLogo());
    }

    @Override
    public boolean onError(Object engine, int info, int errno, long position) {

        if (!isActive()) {
            return true;
        }

        PlaybackTracker.getInstance().recordError(engine, info, errno, currentChannelKey);

        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String timeStamp = format.format(date);
        String errorInfo;

        errorInfo = TextUtil.concat("[" +
                timeStamp + "] ", "DecodeType:").append(String.valueOf(MainApp.getDecodeType())).toString();
        errorInfo = TextUtil.concat(errorInfo, ",IsHard:").append(String.valueOf(MainApp.isHardDecode)).toString();
        errorInfo = TextUtil.concat(errorInfo, ", info: ").append(String.valueOf(info)).toString();
        errorInfo = TextUtil.concat(errorInfo, ",extra:").append(String.valueOf(errno)).toString();
        errorInfo = TextUtil.concat(errorInfo, ",currentPosition:").
                append(String.valueOf(position)).toString();
        Log.e("onError:", errorInfo);
        AppLog.logError(errorInfo);

        Exception error;
        if (videoView.getEngine() != null) {
            videoView.getEngine();
            error = PlayerEngine.lastError();
        } else {
            error = null;
        }

        if (error != null) {
            AppLog.logException(error);
        }

        LiveChannelInfo channel = null;
        if (hasChannelsLoaded()) {
            channel = channelList.get(channelIndex);
        }

        String sourceId;

        if (channel != null) {
            sourceId = "";
            if (hasPendingTid()) {
                sourceId = currentChannelId;
            } else {
                LiveSource source = currentSource;
                if (source != null) {
                    sourceId = source.sourceId;
                }
            }

            ErrorLogger.logPlaybackError(sourceId, engine, info, channel);
            // Reaching the last source moves on before the restart below.
            if (channel.isPlayingLastSource()) {
                switchToNextSource();
            }
        }

        if (MainApp.sessionInfo == null) {
            MainApp.initSession(getActivity());
        }

        refreshUserState();

        // A live play is already queued, so this skips the stop and restart below.
        if (handler.hasMessages(MSG_PLAY_LIVE)) {
            return true;
        }

        if (videoView != null) {
            videoView.stopPlayback();
        }

        MainApp.releasePlayerResources();

        if (!liveControl.isShown()) {
            showOsdIfEnabled(true);
        }

        // Marks when this error happened. onPrepared uses it to show how long the restart took.
        lastMessageTime = System.currentTimeMillis();

        // When a refresh is pending, this flips the decoder (in decode mode 0 only), resumes at
        // the failed position through lastSwitchTime, and replays currentTypeId.
        if (isRefreshPending) {

            if (MainApp.decodeMode == 0) {
                MainApp.isHardDecode = !MainApp.isHardDecode;
                videoView.setIsHardDecode(MainApp.isHardDecode);
            }

            lastSwitchTime = position;
            playUrl(currentTypeId);
            return true;
        }

        // With a pending tid, the EPG refresh is retried after 1 s. If currentEpg is null, nothing
        // is retried.
        if (hasPendingTid()) {

            if (currentEpg == null) {
                return true;
            }

            final LivePlayerFragment currentFragment = LivePlayerFragment.this;
            handler.postDelayed(() -> currentFragment.refreshEpgInfo(), 1000);
            return true;
        }

        if (MainApp.decodeMode == 0) {
            LiveSource currentSource = this.currentSource;
            boolean useUdp = currentSource != null && currentSource.getUrl() != null && currentSource.getUrl().startsWith("udp://");

            boolean reset;
            if (PlayerErrors.isRecoverable(info, errno)) {
                reset = true;
            } else {
                reset = useUdp;
            }

            boolean decodeChange = true;
            if (!reset && MainApp.isHardDecode) {
                decodeChange = false;
            }

            if (decodeChange) {
                MainApp.isHardDecode = !MainApp.isHardDecode;
            }
            Log.e("ViviTV/LivePlayer", "change to IsHardDecode:" + MainApp.isHardDecode);
            videoView.setIsHardDecode(MainApp.isHardDecode);
        }

        // check if there is network connectivity before starting playback
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            startPlayback();
        } else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlayback();
                }
            }, 6000);
        }
        return true;
    }

    @Nullable
    public final LiveTypeInfo findChannelType(LiveChannelInfo channel) {
        List<LiveTypeInfo> types = this.liveTypes;
        if (types != null && !types.isEmpty() && channel != null) {
            String typeId = channel.gettId(0);
            if (typeId == null) {
                return null;
            }
            LiveTypeInfo cached = typeCache.get(typeId);
            if (cached != null) {
                return cached;
            }
            for (LiveTypeInfo type : this.liveTypes) {
                if (type.gettId() != null && type.gettId().equals(typeId)) {
                    typeCache.put(typeId, type);
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * Both tasks run on the single "TimerAd" background thread, not the UI thread. The counter
     * task first runs after 10 minutes. The ad task runs at once, then every 10 minutes (600000
     * ms).
     */
    public final void startAdTimer() {
        if (!MainApp.adTimerEnabled) {
            return;
        }
        adTimer = new Timer("TimerAd");
        adTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LivePlayerFragment.incrementFailCount(LivePlayerFragment.this);
            }
        }, 600000L, 600000L);
        adTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                FragmentHost.dispatch(null, LivePlayerFragment.this.createAdCallback(null));
            }
        }, 0L, 600000L);
    }

    public final PlayerMenuPopup createMenuPopup() {
        return new PlayerMenuPopup(getActivity(), handler, 2, eventListener);
    }

    /**
     * Ticks every second after a 1 s delay. Each tick posts resetPlayer to the video view so it
     * runs on the UI thread.
     */
    public final void startPrepLiveTimer() {
        if (getActivity() == null) {
            return;
        }
        // Only runs when the marker file exists in the app's external files.
        File externalFilesDir = getActivity().getExternalFilesDir("TEST");
        if (externalFilesDir == null) {
            return;
        }
        if (!new File(externalFilesDir, "8BC79A026E135D45B36714DE9CA082.txt").exists()) {
            return;
        }
        // A running prep timer is cancelled first, so only one ever ticks.
        Timer timer = hideTimer2;
        if (timer != null) {
            timer.cancel();
            hideTimer2 = null;
        }
        lastLoadTime = 0L;
        hideTimer2 = new Timer("TimerPrepLive");
        hideTimer2.schedule(new TimerTask() {
            @Override
            public void run() {
                LivePlayerFragment.getVideoView(LivePlayerFragment.this)
                        .post(() -> LivePlayerFragment.resetPlayer(LivePlayerFragment.this));
            }
        }, 1000L, 1000L);
    }

    public void setPendingAutoPlay(boolean hasPendingPlay) {
        this.hasPendingPlay = hasPendingPlay;
    }

    public final String getPasswordForChannel(LiveSource source) {
        if (source == null || this.liveTypes == null) {
            return null;
        }

        LiveChannelInfo channel = source.getChannel();
        return getChannelPassword(channel);
    }

    public boolean isSettingsDialogShowing() {
        return (dialog2 != null && dialog2.isShowing());
    }

    @Override
    public void onForegroundChanged(boolean inForeground) {
        boolean prevState = autoPlay2;
        autoPlay2 = inForeground;
        if (inForeground) {
            if (!prevState && lastSeekTime > 0L && !isRefreshPending) {
                initPlayer();
            }
        } else {
            if (videoView != null) {
                videoView.stopPlayback();
            }

            FragmentHost fragmentHost = controlBar;
            if (fragmentHost != null) {
                fragmentHost.setSuspended(true);
            }

            fragmentHost = bottomControls;
            if (fragmentHost != null) {
                fragmentHost.setSuspended(true);
            }
        }
    }

    public final String getChannelPassword(LiveChannelInfo channel) {
        // This guard keeps findChannelType from reading the first type id of an empty array.
        if (channel == null || channel.gettId() == null || channel.gettId().length == 0) {
            return null;
        }

        LiveTypeInfo type = findChannelType(channel);
        if (type == null) {
            return null;
        }
        return type.getPassword();
    }

    /**
     * Free access counts as ready, and so does having no ad config at all.
     */
    public final boolean isAdReady() {
        if (MainApp.isFreeAccess) {
            return true;
        }
        return adConfig == null || adConfig.isLoaded();
    }

    public void addChannelId(String id) {
        if (channelIds != null && !TextUtils.isEmpty(id)) {
            channelIds.add(id);
        }
    }

    public boolean isControlShown() {
        return liveControl != null && liveControl.isShown();
    }

    public void setCurrentType(LiveTypeInfo type) {
        this.currentType = type;
    }

    @Override
    public void onPrepared(Object engine, int info, int extra) {

        PlaybackTracker.getInstance().recordPrepared(engine);
        Log.i("ViviTV/LivePlayer", "onPrepared-----------");
        AppLog.logPoint("PRPRD");
        durationMs = System.currentTimeMillis();

        if (hasChannelsLoaded()) {
            channelRepository.recordPlay(channelList.get(channelIndex).getvId(), channelList.get(channelIndex).getLastSource());
        }
        if (getActivity() == null) {
            return;
        }
        long duration = System.currentTimeMillis() - lastMessageTime;
        liveControl.setCWTime(TimeUtils.formatElapsed(duration, getActivity()));
        liveControl.setState(1);

        FragmentHost subtitleAds = liveLoader;
        // With a pre-roll controller present, the video is paused here unless the controller
        // reports an ad playing.
        if (subtitleAds == null) {
        } else if (!subtitleAds.isAdPlaying()) {
            videoView.pause();
        }

        if (isRefreshPending) {
            // The saved position is used once and then cleared.
            if (lastSwitchTime > 0) {

                videoView.seekTo(lastSwitchTime);
                lastSwitchTime = 0;
            }
        }

        if (failCount == 0) {
            failCount = 1;
        }
        pendingSourceName ="s";
        if(hasChannelsLoaded()) {
            ReportManager.getInstance().reportEvent(channelList.get(channelIndex).getvId(), "start");
        }

        startPrepLiveTimer();
    }

    public RelativeLayout getMainLayout() {
        return mainLayout;
    }

    public final boolean isPendingTidAllowed() {
        return hasPendingTid() && MainApp.allowPendingTid;
    }

    /**
     * Password-protected types are skipped. The first channel of the first unlocked type with
     * channels becomes current. liveTypes must not be null.
     */
    public final void selectFirstUnlockedChannel() {
        for (LiveTypeInfo type : liveTypes) {
            if (!TextUtils.isEmpty(type.getPassword())) {
                continue;
            }

            List<LiveChannelInfo> channels = channelRepository.getChannelsByType(type.gettId());
            if (channels != null && channels.size() > 0) {
                MainApp.setCurrentVideoId(channels.get(0).getvId());
                break;
            }
        }
    }

    public AspectRatio getAppConfig() {
        return appConfig;
    }

    public boolean hasChannelId(String id) {
        if (channelIds == null || TextUtils.isEmpty(id)) {
            return false;
        }
        return channelIds.contains(id);
    }

    public final void showTip(String text) {
        if (durationText == null) {
            return;
        }
        durationText.setVisibility(View.VISIBLE);
        durationText.setText(text);
    }

    public final OsdDialog getOsdDialog() {
        // Created on first use and reused afterwards. It cannot be cancelled by the user.
        if (epgPopup == null) {
            epgPopup = new OsdDialog(getActivity());
            epgPopup.setCancelable(false);
            epgPopup.setIcon(R.drawable.osd_backward);
        }
        return epgPopup;
    }

    /**
     * Flag and index passed with a channel/source pair. applyChannelSource uses only the flag, as
     * the autoplay argument of the restart.
     */
    public static final class ChannelState {

        public boolean enabled; // 是否启用
        public int index; // 索引值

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
}
