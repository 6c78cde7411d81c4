package android.media.ViviTV.player;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.HttpSrv.MediaEncHelper;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.activity.BaseActivity;
import android.media.ViviTV.fragmens.BaseHomeItemFragment;
import android.media.ViviTV.model.persistent.EpgItemInfo;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.media.ViviTV.model.persistent.LiveTypeInfo;
import android.media.ViviTV.player.widget.DolitVideoView;
import android.media.ViviTV.player.widget.VideoPlayer;
import android.media.ViviTV.widget.EnhancedMarqueeTextView;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.p2pengine.sdk.P2pEngine;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import unnamed.AppLog;
import unnamed.AspectRatio;
import unnamed.ChannelEventHub;
import unnamed.ChannelInfoAdapter;
import unnamed.ChannelListAdapter;
import unnamed.ChannelRepository;
import unnamed.ConfirmDialog;
import unnamed.EpgLoader;
import unnamed.FragmentHost;
import unnamed.HintToast;
import unnamed.InfoDialog;
import unnamed.LiveConfig;
import unnamed.LiveDataLoader;
import unnamed.LiveHelper;
import unnamed.LiveHint;
import unnamed.LiveListener;
import unnamed.LivePanel;
import unnamed.LiveSource;
import unnamed.NamedThreadFactory;
import unnamed.OsdView;
import unnamed.PlayUrl;
import unnamed.PlayerSettings;
import unnamed.RecordStore;
import unnamed.SessionHelper;
import unnamed.TypeListAdapter;
import unnamed.UrlUtils;
import unnamed.VideoViewHelper;

public class LivePlayerFragment extends BaseHomeItemFragment implements VideoPlayer.OnPreparedListener,
        VideoPlayer.OnErrorListener, VideoPlayer.OnCompletionListener, BaseActivity.KeyEventListener,
        VideoPlayer.OnInfoListener, FragmentHost.Listener, View.OnClickListener, VideoPlayer.OnPlayerEventListener,
        VideoPlayer.OnBufferingUpdateListener, ChannelEventHub.Listener {

    /**
     * Holds an enabled flag together with an index.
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

        public void setIndex(int arg1) {
            this.index = arg1;
        }

        public void setEnabled(boolean arg1) {
            this.enabled = arg1;
        }

        public ChannelState(boolean enabled, int index) {
            this.enabled = enabled;
            this.index = index;
        }
    }

    /**
     * Called when the fullscreen state flips.
     */
    public interface FullscreenListener {
        void onEnabledChanged(boolean arg1);
    }

    // ========== 常量定义 ==========
    public static final String LOG_TAG = "ViviTV/LivePlayer";
    public static final int DEFAULT_TIMEOUT_MS = 10000;
    public static final int DEFAULT_MODE = 0;
    public static final int CODE_CHANNEL_CHANGE = 3456;
    public static final int REQUEST_SHIFT_CONFIRM = 3457;
    public static final int CHANNEL_SWITCH_ARG = 3458;
    /**
     * These three mode values are not final, so they can be reassigned at run time.
     */
    public static int MODE_NO_CACHE = 101;
    public static int MODE_EMPTY = 102;
    public static int MODE_NOT_LOADED = 103;
    public static final boolean SHOW_DEBUG_INFO = false;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_ERROR = 5;
    public static final int SCALE_FIT = 1;
    public static final int SCALE_ORIGINAL = 0;
    public static final int KEY_NONE = 0;
    public static final int DIRECTION_NEXT = 1;
    public static final int DIRECTION_PREVIOUS = 2;
    public static final int MSG_AD_CHECK = 6;
    public static final int MSG_PLAY_LIVE = 7;
    public static final int MSG_HIDE_CONTROLS = 8;
    public static final int MSG_HIDE_TIP = 10;
    public static final int MSG_SWITCH_TYPE = 11;
    public static final int MSG_UPDATE_INFO = 12;
    public static final int DELAY_SHORT = 50;
    public static final int MSG_RETRY_PLAY = 51;
    public static final int MSG_REFRESH_INFO = 52;
    public static final int MAX_RETRY_COUNT = 53;
    public static final int MSG_SEEK_TICK = 54;
    public static final int KEY_DIGIT_LIMIT = 99;

    public LivePlayerHelper playerHelper;
    public WindowManager windowManager;
    public long timeShiftBase;
    public WindowManager.LayoutParams windowLayoutParams;
    public AspectRatio appConfig;
    public String currentTypeValue;
    public TextView channelNumberText;
    public long durationMs;
    public Dialog exitDialog;
    public long timeShiftPosition;
    public TextView statusText;
    public TimerTask adTimerTask;
    public Timer hideTimer;
    public FrameLayout playerContainer;
    public RelativeLayout controlLayout;
    public View overlayView;
    public Timer adTimer;
    public AudioManager audioManager;
    public int maxVolume;
    public LivePanel infoPanel;
    public int gestureThreshold;
    public int gestureRange;
    public Timer progressTimer;
    public float speedFactor;
    public RelativeLayout controlLayout2;
    public float gestureStartX;
    public RelativeLayout channelTipLayout;
    public View overlayView2;
    public float gestureStartY;
    public ChannelInfoAdapter adConfig;
    public LiveHint liveHint;
    public EnhancedMarqueeTextView marqueeTitle;
    public EpgItemInfo currentEpg;
    public ImageView logoImage;
    public String currentTypeId;
    public String channelChannelKeyOrUrl;
    public ImageView channelLogo;
    public HintToast errorToast;
    public Runnable bufferingTimeoutTask;
    public View adContainerView;
    public View emptyView;
    public ImageView adBannerImage;
    public ListView channelListView;
    public OsdView epgPopup;
    public ListView channelListView2;
    public InfoDialog bannerAdPresenter;
    public TextView categoryTitle;
    public LiveHelper liveHelper;
    public LinearLayout bottomBarLayout;
    public OsdView backwardOsd;
    public ImageView fullscreenButton;
    public ProgressBar loadingBar;
    public Timer hideTimer2;
    public TextView durationText;
    public AsyncTask<Void, Integer, ChannelInfoAdapter> loadTask;
    public TypeListAdapter typeAdapter;
    public ChannelListAdapter channelAdapter2;
    public LiveSource currentSource;
    public RelativeLayout bottomBar2;
    public ConfirmDialog passwordDialog;
    public ConfirmDialog channelPasswordDialog;
    public HintToast hintToast;
    public ConfirmDialog controlPanel;
    public DolitVideoView videoView;
    public List<LiveTypeInfo> liveTypes;
    public TextView channelNameText;
    public View rootView;
    public LiveTypeInfo currentType;
    public LinearLayout backButtonLayout;
    public List<LiveChannelInfo> channelList;
    public int channelIndex;
    public View tipView;
    public TextView errorText;
    public RelativeLayout.LayoutParams tipLayoutParams;
    public FullscreenListener stateListener;
    public Button retryButton;
    public ViewGroup.LayoutParams containerParams;
    public LivePanel detailPanel;
    public ChannelRepository channelRepository;
    public int channelNum = 0;
    public int lastChannelIndex = 0;
    public int currentVideoId = 0;
    public int selectedTypeIndex = 0;
    public LiveControl liveControl = null;
    public PlayerController dialog2 = null;
    public long lastMessageTime = 0L;
    public long mediaDuration = 0L;
    public long lastUpdateTime = 0L;
    public boolean isInitialized = false;
    public int maxRetries = 10;
    public Timer controlHideTimer = null;
    public SessionHelper mediaSession = null;
    public boolean initialized = false;
    public boolean controlsVisible = true;
    public boolean gestureEnabled = true;
    public boolean menuOpen = false;
    public long lastSeekTime = 0L;
    public int failCount = 0;
    public String pendingSourceName = "";
    public boolean hasSourceLoaded = false;
    public boolean isAutoPlay = false;
    public boolean hasPendingPlay = false;
    public HashSet<String> channelIds = new HashSet<>();
    public long lastPauseTime = 0L;
    public long seekOffset = 0L;
    public long keyDownTime = 0L;
    public float alphaValue = 0.0F;
    public boolean isRefreshPending = false;
    public long lastSwitchTime = 0L;
    public long minShiftMillis = 60000L;
    public boolean fullscreen = false;
    public boolean showExitTip = true;
    public List<LiveListener> listeners = new ArrayList<>();
    /**
     * A single worker thread, so P2P tasks run one at a time in the order they were submitted.
     */
    public ExecutorService p2pExecutor = Executors.newFixedThreadPool(1, new NamedThreadFactory("LvP2P"));
    public String currentChannelId = null;
    public long lastLoadTime = 0L;
    public Map<String, LiveTypeInfo> typeInfoMap = new HashMap<>();
    public long lastClickTime = 0L;
    public ChannelEventHub eventHelper = new ChannelEventHub();
    public int channelLoadMode = 0;
    // 播放缓存
    public HashMap<String, List<LiveChannelInfo>> channelsByType = new HashMap<>();
    // tId -> 列表选中位置
    public HashMap<String, Integer> typeIndexMap = new HashMap<>();
    public boolean isBusy = false;
    public boolean pendingFocus = false;
    public boolean autoPlay2 = true;
    public EpgLoader epgLoader = new EpgLoader();
    public View.OnKeyListener keyListener;
    public VideoPlayer.OnVideoSizeChangedListener playerListener;
    public VideoPlayer.OnSeekCompleteListener seekCompleteListener;
    public ExecutorService backgroundExecutor;
    public int retryCount;
    public int digitInput;
    public Handler handler;
    public boolean adsLoaded;
    public Runnable exitHintReset;
    public LivePlayerHelper.Callback playerHelperCallback;
    public BroadcastReceiver liveDataReceiver;
    public View.OnKeyListener backKeyListener;

    /**
     * 直播区域切换
     */
    private final void onTypeSelected(LiveTypeInfo type) {
        categoryTitle.setText(type.getTname());
        // Switching to a type always loads its channels starting from position 0.
        loadChannels(type.gettId(), 0, false, false);
    }

    private void restoreTypeSelection() {
        Object selectedItem = channelListView.getSelectedItem();
        LiveTypeInfo type = (selectedItem instanceof LiveTypeInfo) ? (LiveTypeInfo) selectedItem : null;

        // Nothing is restored or focused when no type is selected or its id is null or empty.
        if (type == null || type.gettId() == null || type.gettId().length() == 0) {
            return;
        }

        String tid = type.gettId();
        // Each type id keeps its last list position in typeIndexMap; a type with no saved position
        // starts at the top.
        if (!typeIndexMap.containsKey(tid)) {
            channelListView.setSelection(0);
        } else {
            int position = typeIndexMap.get(tid).intValue();
            channelListView.setSelection(position);
        }
        channelListView.requestFocus();
    }

    private void focusChannelList() {
        Object selectedItem = channelListView2.getSelectedItem();
        LiveChannelInfo channel = (selectedItem instanceof LiveChannelInfo) ? (LiveChannelInfo) selectedItem : null;

        // The channel list takes focus only when the selected channel belongs to at least one
        // type.
        if (channel != null && channel.gettId() != null && channel.gettId().length != 0) {
            channelListView2.requestFocus();
        }
    }

    private void focusIconView() {
        View iconView = fullscreenButton;
        if (iconView != null && iconView.getVisibility() == View.VISIBLE) {
            fullscreenButton.requestFocus();
        }
    }

    /**
     * Plays the entry at channelIndex in channelList; does nothing when the list is not ready or
     * the entry is null.
     */
    private void playCurrentChannel() {
        // Each new play clears the initialized flag and any pending digit entry, so half-typed
        // channel numbers do not carry over to the next channel.
        isInitialized = false;
        digitInput = KEY_NONE;
        LiveChannelInfo channel = null;

        if (isChannelListReady()) {
            channel = channelList.get(channelIndex);
        }

        if (channel == null) {
            return;
        }

        channelNameText.setText(channel.getName());
        // The channel dialog is only re-pointed when the video id actually changes, and only if
        // the channel belongs to at least one type; it uses the first type id.
        if (currentVideoId != channel.getvId()) {
            currentVideoId = channel.getvId();

            if (channel.gettId().length > 0) {
                dialog2.selectChannel(channel.gettId(0), channelIndex);
            }
        }

        // Clamp a stale source index back to the first source so getSourceUrl is never asked for a
        // position past the end of getLiveSources().
        if (channel.getLastSource() >= channel.getLiveSources().length) {
            channel.setLastSource(0);
        }

        playChannel(channel, channel.getSourceUrl(channel.getLastSource()), true);
    }

    private void createVideoView(String from) {
        DolitVideoView.setEnabledLogs(MainApp.getInstance().isPlayerLogEnabled(false));
        AppLog.record("FRM:" + from + "-HM_LV_CVV_USE_CTX", getActivity());
        if (getActivity() == null) {
            AppLog.record("HM_LV_NOCTX_IAM", this);
            return;
        }
        if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
            // Any older video view is removed first, so the container only ever holds one player.
            playerContainer.removeAllViews();
            videoView = new DolitVideoView(getActivity(), false);
            videoView.setLive(true);
            VideoViewHelper.setup(videoView);
            // The scale from the live config overrides the global live scale only when it is 0 or
            // more; a negative value keeps the global one.
            int scale = MainApp.liveScale.intVal();
            LiveConfig liveConfig = PlayerSettings.getInstance().getLiveConfig();
            if (liveConfig != null) {
                int configScale = liveConfig.scale;
                if (configScale >= 0) {
                    scale = configScale;
                }
            }
            // When isBusy is set, a fixed 16:9 aspect ratio is used and the scale setting is
            // ignored.
            if (isBusy) {
                videoView.setAspectRatio(AspectRatio.X16_9);
            } else {
                videoView.setScale(scale);
            }
            videoView.setLiveKey(MainApp.getLiveKey());
            videoView.setOnPreparedListener(this);
            videoView.setOnInfoListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setLayoutUseParentSize(true);
            videoView.setOnSeekCompleteListener(seekCompleteListener);
            videoView.setOnVideoSizeChangedListener(playerListener);
            videoView.setExoMaxBufferMs(PlayerSettings.getInstance().getExoMaxBufferMs(VideoPlayer.DEFAULT_MAX_BUFFER_MS));
            videoView.setExoMinBufferMs(PlayerSettings.getInstance().getExoMinBufferMs(VideoPlayer.DEFAULT_MIN_BUFFER_MS));
            videoView.setExoBufferForPlayBackMs(
                    PlayerSettings.getInstance().getExoBufferForPlaybackMs(VideoPlayer.DEFAULT_BUFFER_FOR_PLAYBACK_MS));
            videoView.setExoBufferForPlayBackAfterReBufferMs(PlayerSettings.getInstance()
                    .getExoBufferForPlaybackAfterRebufferMs(VideoPlayer.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS));
            videoView.setExoExtRenderMode(PlayerSettings.getInstance().getExoExtRenderMode());
            videoView.setOnPlayerEventListener(this);
            // Playback does not start by itself when the surface appears; it has to be started
            // explicitly.
            videoView.setAutoPlayAfterSurfaceCreated(false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            playerContainer.addView(videoView, params);
            onVideoViewCreated();
            return;
        }
        AppLog.note("HM_LV_CTX_FIN_OR_DS");
    }

    private boolean hasTypes() {
        // Requires a non-null first entry, because callers read liveTypes.get(0) right after this
        // check.
        return liveTypes != null && !liveTypes.isEmpty() && liveTypes.get(0) != null;
    }

    public static final void launch(Context context, String vid) {
        launchWithType(context, vid, null);
    }

    public static final void launchWithType(Context context, String vid, String tid) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, LivePlayerFragment.class);
            if (!TextUtils.isEmpty(tid)) {
                intent.putExtra("tid", tid);
            }
            // A vid that is not a number throws here and is caught below, so nothing is started.
            intent.putExtra("vid", Integer.parseInt(vid));
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupTypeAdapter() {
        typeAdapter = new TypeListAdapter(getActivity(), liveTypes);
        channelListView.setAdapter(typeAdapter);

        // 选中当前频道所在的区域
        int selectedIndex = 0;
        for (int i = 0; i < liveTypes.size(); i++) {
            List<LiveChannelInfo> channelsInType = getChannelsForType(liveTypes.get(i).gettId());
            // There is no break, so when the current video appears in several types, the last
            // matching type wins; with no match the first type is selected.
            for (int j = 0; j < channelsInType.size(); j++) {
                if (channelsInType.get(j).getvId() == currentVideoId) {
                    selectedIndex = i;
                }
            }
        }

        updateListSelection(channelListView, selectedIndex);
    }

    private void initErrorRunnable() {
        bufferingTimeoutTask = new Runnable() {
            @Override
            public void run() {
                // A buffering timeout is reported through the normal error path with code -700006,
                // so it is handled like a player error.
                onError(videoView.getMediaPlayer(), -700006, 0, 0L);
            }
        };
    }

    private void loadLiveData() {
        new AsyncTask<Void, Integer, Integer>() {
            @Override
            public Integer doInBackground(Void... params) {
                long typeCount = RecordStore.count(LiveTypeInfo.class);
                long channelCount = RecordStore.count(LiveChannelInfo.class);
                // 本地已有数据时不再重新加载
                return typeCount > 0L && channelCount > 0L ? 0
                        : LiveDataLoader.load(LivePlayerFragment.this.getActivity());
            }

            // Also run 30 seconds after the load starts, so the progress bar disappears even if
            // loading is still going.
            public final void hideProgress() {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onPostExecute(Integer result) {
                loadingBar.setVisibility(View.GONE);
                // The fragment may have been detached while loading ran in the background, so
                // views are touched only while it is active and the activity is not finishing.
                if (isFragmentActive() && !LivePlayerFragment.this.getActivity().isFinishing()) {
                    if (result != null && result.intValue() == 0) {
                        stopCheck();
                        initPlayer();
                        retryButton.setVisibility(View.GONE);
                        retryButton.clearFocus();
                    } else {
                        HintToast toast;
                        // -1009 gets the "no live data" message; any other non-zero code is
                        // appended to the generic failure text. Both show the retry button and
                        // focus it.
                        if (result.intValue() == -1009) {
                            retryButton.setVisibility(View.VISIBLE);
                            retryButton.requestFocus();
                            toast = HintToast.makeText(LivePlayerFragment.this.getActivity(),
                                    LivePlayerFragment.this.getString(android.media.ViviTV.R.string.no_live_data));
                        } else {
                            retryButton.setVisibility(View.VISIBLE);
                            retryButton.requestFocus();
                            String error = LivePlayerFragment.this.getString(android.media.ViviTV.R.string.load_live_data_failed_ec)
                                    + result;
                            toast = HintToast.makeText(LivePlayerFragment.this.getActivity(), error);
                        }
                        toast.show();
                    }
                }
            }

            @Override
            public void onPreExecute() {
                // When the activity is finishing, the progress bar is never shown and no hide
                // timer is posted.
                if (LivePlayerFragment.this.getActivity().isFinishing()) {
                    return;
                }
                loadingBar.setVisibility(View.VISIBLE);
                loadingBar.postDelayed(() -> hideProgress(), 30000L);
            }
        }.executeOnExecutor(MainApp.taskExecutor, new Void[0]);
    }

    /**
     * Works out the URL to hand to the player for a source. When the source is null or has an
     * empty URL, the returned PlayUrl has no url set.
     */
    public static PlayUrl resolveStreamUrl(Context context, LiveSource source) {
        PlayUrl result = new PlayUrl();
        if (source != null && !TextUtils.isEmpty(source.url)) {
            // Proxy handling comes first and returns at once, so P2P, parallel download and
            // backup-URL rules never apply to proxied URLs.
            if (MainApp.proxyEnabled && UrlUtils.needsLocalProxy(source.url)) {
                result.url = getProxyUrl(context, source.url);
                return result;
            }
            String playUrl = source.url;
            // If the P2P engine throws, playUrl keeps the raw source URL and resolution goes on
            // with it.
            if (result.isP2pEnabled()) {
                try {
                    playUrl = P2pEngine.getInstance().parseStreamUrl(source.url);
                    if (!TextUtils.isEmpty(playUrl)) {
                        Log.e("debug", "live acc enabled");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Parallel download wraps playUrl, which may already be the P2P-rewritten URL, not the
            // raw source URL.
            if (PlayerSettings.getInstance().useParallelDownload(source.url)) {
                result.url = MediaEncHelper.get(context).getLocalDownUrlWithParallelForVod(playUrl, 1, false, false);
                return result;
            }
            String sourceUrl = source.url;
            // The m3u8 test looks at the original source URL, but the returned URL is playUrl, so
            // an HLS stream keeps any P2P rewrite.
            if (sourceUrl != null && sourceUrl.contains(".m3u8")) {
                result.url = playUrl;
                return result;
            }
            // The primary URL is used only when both primary and secondary are non-empty, and it
            // replaces any P2P-rewritten URL.
            if (!source.primaryUrl.isEmpty() && !source.secondaryUrl.isEmpty()) {
                playUrl = source.primaryUrl;
            } else {
                int type = source.type;
                // 类型 1、2 不使用备用地址
                if (type != 1 && type != 2 && source.useBackupUrl()) {
                    String backupUrl = source.backupUrl;
                    if (backupUrl != null && backupUrl.length() > 0) {
                        // An empty backup URL is ignored and playUrl stays unchanged.
                        playUrl = source.backupUrl;
                    }
                }
            }
            result.url = playUrl;
        }
        return result;
    }

    private void refreshDisplay() {
        // Switches display mode based on isBusy: when it is set, fullscreen is left; otherwise it
        // is entered.
        if (isBusy) {
            exitFullscreen();
        } else {
            enterFullscreen();
        }
    }

    public static String formatDuration(long millis) {
        Locale locale = Locale.US;
        // Values of 1000 ms or more are shown in seconds with two decimals, for example 1500
        // becomes "1.50 sec"; smaller values stay in ms, for example 999 becomes "999 msec".
        if (millis >= 1000L) {
            return String.format(locale, "%.2f sec", Float.valueOf(millis / 1000.0F));
        }
        return String.format(locale, "%d msec", Long.valueOf(millis));
    }

    private void loadTypes() {
        // The repository is fetched lazily and kept for later calls.
        if (channelRepository == null) {
            channelRepository = ChannelRepository.getInstance(getActivity());
        }
        // 获取所有直播分类
        applyTypeList(liveTypes = channelRepository.getTypes(getActivity()));
        // Resume from the last channel played, using its first type id. Otherwise open the first
        // type with no channel chosen (-1). With no types at all, show the not-found toast.
        LiveChannelInfo channel = ChannelRepository.getInstance(getActivity()).getChannel(MainApp.getLastChannelId());
        if (channel != null) {
            int vid = channel.getvId();
            selectChannel(String.valueOf(channel.gettId(0)), vid);
        } else {
            if (hasTypes()) {
                selectChannel(liveTypes.get(0).gettId(), -1);
                return;
            }
            handler.post(() -> showListNotFoundToast());
        }
    }

    public static String formatSize(long bytes) {
        // Uses decimal units. From 100000 bytes on, the value is shown in MB (250000 becomes "0.25
        // MB"); from 100 bytes in KB (1500 becomes "1.5 KB"); below that in bytes (99 becomes "99
        // B").
        if (bytes >= 100000L) {
            return String.format(Locale.US, "%.2f MB", Float.valueOf(bytes / 1000.0F / 1000.0F));
        }
        Locale locale = Locale.US;
        if (bytes >= 100L) {
            return String.format(locale, "%.1f KB", Float.valueOf(bytes / 1000.0F));
        }
        return String.format(locale, "%d B", Long.valueOf(bytes));
    }
}
