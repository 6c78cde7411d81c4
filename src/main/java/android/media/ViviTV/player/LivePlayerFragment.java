package android.media.ViviTV.player;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.HttpSrv.MediaEncHelper;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.R;
import android.media.ViviTV.activity.BaseActivity;
import android.media.ViviTV.activity.EPGSingleChannelActivity;
import android.media.ViviTV.activity.SettingFragmentActivity;
import android.media.ViviTV.ad.model.BaseAdInfo;
import android.media.ViviTV.ad.model.MultimediaAdInfo;
import android.media.ViviTV.ad.model.SubtitleAdInfo;
import android.media.ViviTV.databinding.FragmentHomeLiveItemBinding;
import android.media.ViviTV.fragmens.BaseHomeItemFragment;
import android.media.ViviTV.fragmens.PasswordVerifyFragment;
import android.media.ViviTV.model.persistent.EpgItemInfo;
import android.media.ViviTV.model.persistent.EpgItemReviewInfo;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.media.ViviTV.model.persistent.LiveTypeInfo;
import android.media.ViviTV.player.widget.BasePlayer;
import android.media.ViviTV.player.widget.DolitVideoView;
import android.media.ViviTV.player.widget.HardPlayer;
import android.media.ViviTV.player.widget.IVideoPlayer;
import android.media.ViviTV.player.widget.PlayerCallbacks;
import android.media.ViviTV.player.widget.PlayerEngine;
import android.media.ViviTV.player.widget.PlayerErrors;
import android.media.ViviTV.player.widget.VideoPlayer;
import android.media.ViviTV.service.TaskService;
import android.media.ViviTV.widget.EnhancedMarqueeTextView;
import android.media.dialog.CommonDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import cn.dolit.twowayviewlib.adapters.BaseSpannableRecyclerViewAdapter;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.example.x5web.X5WebViewActivity;
import com.p2pengine.sdk.P2pEngine;
import com.squareup.picasso.Picasso;
import org.json.JSONObject;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import unnamed.ActivityCounter;
import unnamed.AdEventListener;
import unnamed.AdImageLoader;
import unnamed.AdInfo;
import unnamed.AdItem;
import unnamed.AdLayoutHelper;
import unnamed.AdSlotListener;
import unnamed.AdSlotPresenter;
import unnamed.ApiUrls;
import unnamed.AppLog;
import unnamed.AspectRatio;
import unnamed.AspectRatioFormatter;
import unnamed.BufferEvent;
import unnamed.ChannelAdapter;
import unnamed.ChannelEventHub;
import unnamed.ChannelInfoAdapter;
import unnamed.ChannelListAdapter;
import unnamed.ChannelPopupWindow;
import unnamed.ChannelPreferences;
import unnamed.ChannelRepository;
import unnamed.ConfirmDialog;
import unnamed.DialogUtils;
import unnamed.EpgLoader;
import unnamed.EpgPlaybackTask;
import unnamed.EpgRepository;
import unnamed.ErrorCodes;
import unnamed.ErrorMessages;
import unnamed.ErrorReportHelper;
import unnamed.ErrorResponse;
import unnamed.FontUtils;
import unnamed.FragmentHost;
import unnamed.HintToast;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.InfoDialog;
import unnamed.KeyEventUtils;
import unnamed.ListSelectionAdapter;
import unnamed.LiveConfig;
import unnamed.LiveDataLoader;
import unnamed.LiveDataUpdateTask;
import unnamed.LiveHint;
import unnamed.LiveListener;
import unnamed.LivePanel;
import unnamed.LiveSource;
import unnamed.NamedThreadFactory;
import unnamed.NetworkUtils;
import unnamed.PlayMode;
import unnamed.PlayStatsReporter;
import unnamed.PlayUrl;
import unnamed.PlaybackControlPopup;
import unnamed.PlaybackHour;
import unnamed.PlaybackListLoader;
import unnamed.PlaybackTracker;
import unnamed.PlayerControl;
import unnamed.PlayerEventDispatcher;
import unnamed.PlayerSession;
import unnamed.PlayerSettings;
import unnamed.PlayerUtils;
import unnamed.PreRollAdController;
import unnamed.PrefsUtil;
import unnamed.QrCodeGenerator;
import unnamed.RecordStore;
import unnamed.SeekOsdPopup;
import unnamed.TextUtil;
import unnamed.TimeUtil;
import unnamed.TypeListAdapter;
import unnamed.UrlUtils;
import unnamed.VideoViewHelper;

/**
 * 直播播放Fragment
 * 直播播放器
 * Live playback screen. Its engine callbacks (prepare, error) drive the retry and hard/soft decode
 * switching, and it also runs pre-roll, subtitle and timed ads over the video.
 */
public class LivePlayerFragment extends BaseHomeItemFragment implements PlayerCallbacks.OnPreparedListener,
        PlayerCallbacks.OnErrorListener, PlayerCallbacks.OnCompletionListener, BaseActivity.KeyEventListener,
        PlayerCallbacks.OnInfoListener, FragmentHost.Callback, View.OnClickListener, PlayerCallbacks.OnPlayerEventListener,
        PlayerCallbacks.OnBufferingUpdateListener, PlayerCallbacks.OnSeekCompleteListener, PlayerCallbacks.OnTimedTextListener,
        PlayerCallbacks.OnPlayerChangeListener, PlayerCallbacks.NumberKeyListener, PlayerCallbacks.ChannelSelectListener,
        PlayerCallbacks.TypeSelectListener, PlayerCallbacks.FavoriteListener, PlayerCallbacks.ChannelChangeListener,
        PlayerCallbacks.AudioListener, ChannelEventHub.Listener {

    // ========== 常量定义 ==========
    public static final String LOG_TAG = "ViviTV/LivePlayer";
    public static final int DEFAULT_TIMEOUT_MS = 10000;
    public static final int DEFAULT_MODE = 0;
    public static final int DEFAULT_PLAYER_TYPE = 0;
    public static final int CODE_CHANNEL_CHANGE = 3456;
    public static final int REQUEST_SHIFT_CONFIRM = 3457;
    public static final int CHANNEL_SWITCH_ARG = 3458;
    /**
     * Not final. These are the failure codes getChannelsForType stores in channelLoadMode, and
     * playTypeAt appends the stored code in brackets to its no-channels toast so a user report can
     * tell the cases apart.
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
    /**
     * playCurrentChannel uses KEY_NONE to clear digitInput, the channel number being typed, before
     * a channel is started.
     */
    public static final int KEY_NONE = 0;
    public static final int KEY_LEFT = 1;
    public static final int KEY_RIGHT = 2;
    // Steps as switchAspectRatio and PlayerMenuPopup.getScalorLabel take them: 1 next, 2 previous.
    public static final int DIRECTION_NEXT = 1;
    public static final int DIRECTION_PREVIOUS = 2;
    // Message codes. 8 and 50 to 54 are named after what the handler's handleMessage does with them.
    public static final int MSG_SELECT_CHANNEL = 2;
    public static final int MSG_AD_CHECK = 6;
    /**
     * obj is the LiveSource to start. schedulePlay and SourceResolveTask post it, and a start
     * within 400 ms of lastPlayTime is posted again.
     */
    public static final int MSG_PLAY_LIVE = 7;
    public static final int MSG_PAUSE_BACKGROUND = 8;
    public static final int MSG_HIDE_TIP = 10;
    /**
     * Shows the playing channel's number as a tip. SourceResolveTask posts this code 100 ms after
     * it fails to resolve a source.
     */
    public static final int MSG_SWITCH_TYPE = 11;
    /**
     * Toggles the channel list dialog, the same as the left-half tap.
     */
    public static final int MSG_UPDATE_INFO = 12;
    public static final int MSG_AD_COUNTDOWN = 50;
    public static final int MSG_SHOW_LIVE_CONTROL = 51;
    public static final int MSG_HIDE_LIVE_CONTROL = 52;
    public static final int MSG_INITIALIZED = 53;
    public static final int MSG_HIDE_CONTROLS = 54;
    /**
     * onCompletion posts this code with the player as obj, 1.6 s after a live stream ends. The
     * handler turns it into onError with info -6001.
     */
    public static final int MSG_PLAY_ERROR = 99;

    public WindowManager windowManager;
    public long timeShiftBase;
    /**
     * Built in onCreateContentView as a panel window that is neither focusable nor touchable,
     * placed top right. switchAspectRatio resets its size to wrap content each time the ratio
     * changes.
     */
    public WindowManager.LayoutParams windowLayoutParams;
    /**
     * Starts from MainApp.appConfig. switchAspectRatio steps it forward or back and applies it to
     * the video view, and the menu shows it as the resolution info.
     */
    public AspectRatio aspectRatio;
    public String currentTypeValue;
    /**
     * The large tip text (tv_tip_in_live_shifting) that showTipText fills with channel numbers,
     * volume, brightness and ratio labels. MSG_HIDE_TIP hides it 3 s after the last tip.
     */
    public TextView channelNumberText;
    /**
     * Wall-clock time of the last onPrepared, 0 when none is pending. Together with bufferedMs it
     * gives the watch time that reportPlayDuration sends, and that call resets it to 0.
     */
    public long durationMs = 0L;
    public Dialog exitDialog;
    public long timeShiftPosition;
    /**
     * The speed text (tv_speed). onLoadingProgress writes into it, showControls shows it with the
     * loading bar, and MSG_HIDE_CONTROLS hides it again.
     */
    public TextView statusText;
    /**
     * Posts MSG_AD_COUNTDOWN on the adTimer thread. The handler then updates the remaining count
     * on the main thread.
     */
    public TimerTask adTimerTask;
    /**
     * Timer of the 500 ms debug cache readout (startSoftCheckTimer). toggleDebugInfo cancels it
     * when the debug text is hidden.
     */
    public Timer hideTimer;
    public FrameLayout playerContainer;
    public RelativeLayout controlLayout;
    public View overlayView;
    /**
     * Shared by the countdown ad (showAdvertise) and startAdTimer. hideAd cancels and clears it,
     * and onDestroy cancels it.
     */
    public Timer adTimer = null;
    public AudioManager audioManager;
    /**
     * Maximum of the music stream, read once in initVolume. The volume drag scales its distance by
     * it and clamps to it.
     */
    public int maxVolume;
    public LivePanel infoPanel;
    public int gestureThreshold;
    /**
     * The shorter screen side in pixels, set on the first touch. Volume and brightness drags
     * divide their distance by it, so a drag across the whole range moves the whole scale.
     */
    public int gestureRange;
    public Timer progressTimer;
    public RelativeLayout panelLayout;
    /**
     * Raw X of the touch down, used to pick the screen half. ACTION_UP overwrites it with the
     * release point so that the tap zones test where the finger left.
     */
    public float gestureStartX;
    public RelativeLayout channelTipLayout;
    public View overlayView2;
    public float gestureStartY;
    /**
     * Parsed answer of the content-area check in requestChannelInfo. Every ad method reads its ad
     * lists from it, and isAdReady decides whether the channel may play in the user's area.
     */
    public ChannelInfoAdapter adConfig;
    public LiveHint liveHint;
    public EnhancedMarqueeTextView marqueeTitle;
    // 当前播放的EPG信息
    public EpgItemInfo currentEpg;
    public ImageView logoImage;
    /**
     * fetchPlaybackUrl stores the time-shift stream path (m3u8_path) here. onError plays the same
     * path again while a time shift is active.
     */
    public String currentTypeId;
    public String channelChannelKeyOrUrl;
    /**
     * Image view of the pre-roll ad. onAdStart shows and loads it, and onAdEnd hides and clears
     * it.
     */
    public ImageView channelLogo;
    /**
     * Wrong-password toast, built once in createErrorDialog and shown by all channel password
     * dialogs.
     */
    public HintToast errorToast;
    public Runnable bufferingTimeoutTask; //播放缓冲定时任务
    public View adContainerView;
    public View emptyView;
    /**
     * Middle ad banner. The overlay ad's click shows it and hideCover hides it and clears its
     * image.
     */
    public ImageView adBannerImage;
    public ListView typeListView;
    public ListView channelListView;
    public InfoDialog bannerAdPresenter;    // 横幅广告
    public TextView categoryTitle;
    public LinearLayout bottomBarLayout;
    public ImageView fullscreenButton;
    public ProgressBar loadingBar;
    public Timer prepTimer;
    public TextView durationText;
    /**
     * The area check currently running. requestChannelInfo cancels it before starting a new one,
     * so only the newest channel's result triggers playing.
     */
    public AsyncTask<Void, Integer, ChannelInfoAdapter> loadTask;
    public TypeListAdapter typeAdapter;
    /**
     * Adapter of channelListView, created on the first loadChannelList. Later calls only swap its
     * channel list. The list click reads the tapped channel from it.
     */
    public ChannelListAdapter homeChannelAdapter;
    /**
     * The source last handed to startLiveSource, including a playback copy. Restarts, time-shift
     * host lookups, source-change checks and error reports all read it.
     */
    public LiveSource currentSource;
    public RelativeLayout bottomBar2;
    /**
     * Password dialog for number-key switches, built once and reused. The target channel travels
     * in its edit text's tag.
     */
    public ConfirmDialog passwordDialog;
    /**
     * Password dialog for Up/Down switches (playChannelAt), built once. A ChannelGroup travels in
     * its edit text's tag.
     */
    public ConfirmDialog channelPasswordDialog;
    public HintToast hintToast;
    // 频道密码确认框
    public ConfirmDialog controlPanel;
    /**
     * Recreated by createVideoView, which removes the old view from playerContainer first.
     */
    public DolitVideoView videoView;
    /**
     * All live types, loaded by loadTypes. findChannelType and the password lookups search this
     * list, so they return null before it is set.
     */
    public List<LiveTypeInfo> liveTypes;
    public TextView channelNameText;
    public View rootView;
    /**
     * Type chosen in the channel dialog. checkAndPlay uses it to let a protected channel of that
     * type play once without a prompt.
     */
    public LiveTypeInfo currentType;
    public LinearLayout backButtonLayout;
    /**
     * With channelIndex it names the playing channel. hasValidChannel must hold before any get,
     * since the list can be empty or replaced by loadChannelList.
     */
    public List<LiveChannelInfo> channelList;
    /**
     * Row of the playing channel in channelList. selectChannelInType sets it, and it keeps its old
     * value when the wanted channel is not found.
     */
    public int channelIndex;
    public View tipView;
    public TextView errorText;
    public RelativeLayout.LayoutParams tipLayoutParams;
    /**
     * Told the new full-screen flag after enterFullscreen and exitFullscreen.
     */
    public FullscreenListener stateListener;
    public Button retryButton;
    /**
     * The player container's params before full screen. enterFullscreen saves them and
     * exitFullscreen puts them back.
     */
    public ViewGroup.LayoutParams containerParams;
    public LivePanel detailPanel;
    public ChannelRepository channelRepository;
    public int channelNum = 0;//频道号码
    public int lastChannelIndex = 0;//上一次上报的频道id
    /**
     * vId the lists follow. setupTypeAdapter and loadChannelList highlight the rows holding it,
     * and message 0 compares it to detect a real channel change.
     */
    public int currentVideoId = 0;
    public int selectedTypeIndex = 0;
    public LiveControl liveControl = null;
    /**
     * Time the last play or error started. onPrepared shows the time since then as the
     * channel-change wait.
     */
    public long lastErrorTime = 0;
    /**
     * Offset in ms of the running time shift, or 0 when watching live. hideSeekHint clears it. A
     * right key or forward drag does nothing while it is 0.
     */
    public long mediaDuration = 0L;
    /**
     * The server's last segment time for the time-shift stream, in seconds. commitSeekOffset uses
     * it to work out how far the stream lags.
     */
    public long lastUpdateTime = 0L;
    // 是否初始化过播放器
    public boolean isInitialized = false;
    /**
     * Cancelled by hideChannelTip.
     */
    public Timer controlHideTimer = null;
    public boolean initialized = false;
    /**
     * Decides which half of the screen a vertical drag uses for brightness (true: left half) and
     * for volume.
     */
    public boolean controlsVisible = true;
    /**
     * True until loadBrightness seeds the window from the system brightness. After that,
     * brightness drags build on the window's own value.
     */
    public boolean gestureEnabled = true;
    public boolean menuOpen = false;
    public long lastSeekTime = 0L;   //播放的时间点
    /**
     * Set to 0 before each start and to 1 in onPrepared. startAdTimer's task counts it up every 10
     * minutes.
     */
    public int failCount = 0;
    /**
     * Both flags start empty: pendingSourceName "" and hasPendingPlay false.
     */
    public String pendingSourceName = "";
    /**
     * Becomes true once checkAndPlay meets a source whose type has a password. From then on,
     * autoPlay alone decides whether a prompt is skipped.
     */
    public boolean hasSourceLoaded = false;
    /**
     * True while enterFullscreen's key listener is installed on the container, so the listener is
     * added only once. exitFullscreen removes it and clears the flag.
     */
    public boolean isAutoPlay = false;
    /**
     * Set when the channel dialog changes type. checkAndPlay consumes it once to play a protected
     * channel of that type without a prompt.
     */
    public boolean hasPendingPlay = false;
    /**
     * Type ids whose password was verified, which needsPasswordVerify skips. The same set marks
     * types visited in the dialog. onStart empties it.
     */
    public HashSet<String> channelIds = new HashSet<>();
    /**
     * Time of the last direct play request in schedulePlay. Requests closer than 500 ms to it are
     * delayed.
     */
    public long lastPauseTime = 0L;
    /**
     * Time-shift offset in ms built by keys or drags, negative for backward. commitSeekOffset
     * turns it into a shift.
     */
    public long seekOffset = 0L;
    /**
     * The first left seek key only records this time. Later left presses move the offset.
     */
    public long keyDownTime = 0L;
    /**
     * True while a time-shift stream plays. Back then asks to go live, errors replay the path, and
     * onPrepared seeks to the saved position.
     */
    public boolean isRefreshPending = false;
    /**
     * Player position when a time-shift stream failed. onPrepared seeks there and resets it to 0.
     */
    public long lastSwitchTime = 0L;
    /**
     * Minimum shift step of 60 s. A 15 s backward offset still goes 60 s back.
     */
    public long minShiftMillis = 60000L;
    public boolean fullscreen = false;
    /**
     * Lets the exit hint for time shifting show only once.
     */
    public boolean showExitTip = true;
    public List<LiveListener> listeners = new ArrayList<>();
    /**
     * Single worker thread. runOnWorker queues an empty task on it so that a play waits for work
     * already queued there.
     */
    public ExecutorService p2pExecutor = Executors.newFixedThreadPool(1, new NamedThreadFactory("LvP2P"));
    /**
     * Reported as the source id when an error occurs in playback mode.
     */
    public String currentChannelId = null;
    public long lastLoadTime = 0L;
    public long lastClickTime = 0L;
    /**
     * Started when buffering lasts 1 s and stopped when buffering ends. It reports back through
     * this fragment.
     */
    public ChannelEventHub eventHelper = new ChannelEventHub();
    public int channelLoadMode = 0;
    // 播放缓存
    public HashMap<String, List<LiveChannelInfo>> channelsByType = new HashMap<>();
    // tId -> 列表选中位置
    public HashMap<String, Integer> typeIndexMap = new HashMap<>();
    /**
     * True while the player is full screen. createVideoView then forces 16:9, and showControls and
     * enterFullscreen skip their work.
     */
    public boolean isBusy = false;
    public boolean pendingFocus = false;
    /**
     * Foreground flag from onForegroundChanged. onResume and onStart only start playback while it
     * is true.
     */
    public boolean isInForeground = true;
    public EpgLoader epgLoader = new EpgLoader();
    /**
     * Bound in the constructor. Both list key listeners call it first, so Up on the first row
     * reaches the back button.
     */
    public View.OnKeyListener keyListener;
    public PlayerCallbacks.OnVideoSizeChangedListener videoSizeListener;
    public PlayerCallbacks.OnSeekCompleteListener seekCompleteListener;
    /**
     * Single daemon worker with an unbounded queue. DiscardPolicy drops tasks handed to it after
     * shutdownNow instead of throwing.
     */
    public ExecutorService backgroundExecutor;
    public int retryCount;
    /**
     * Channel number being typed by onDigitKey. It is cleared when a number key switch or the
     * last-channel key acts.
     */
    public int digitInput;
    public Handler handler;
    /**
     * True while the countdown ad shows. The countdown tick does nothing once hideAd clears it.
     */
    public boolean adsLoaded = false;
    public Runnable exitHintReset;
    public BroadcastReceiver liveDataReceiver;
    public View.OnKeyListener backKeyListener;
    public String currentUrl;
    public TextView infoText;
    public long lastSpeedSample;
    public Dialog dialog;
    public LinearLayout menuLayout;
    public View contentView;
    public TextView tipText;
    public ViewGroup.LayoutParams originalLayoutParams;
    public int currentChannelVid = 0;
    public boolean listsLoaded = false;
    public boolean isSwitching = false;
    public boolean isPrepared = false;
    public boolean isStopped = false;
    public int pendingIndex;

    /**
     * Player menu popup, created on first use. Favourite toggles and channel number tips also set
     * its title and source button.
     */
    public PlayerMenuPopup channelMenu;
    /**
     * Current gesture: 0 none, 1 volume, 2 brightness, 3 source swipe, 4 time-shift drag, 5
     * playback seek. ACTION_DOWN resets it to 0, and each gesture method refuses to run while
     * another mode is set.
     */
    public int gestureMode;
    public View bufferProgressBar;
    /**
     * Music volume at touch down. The volume drag adds its change to this value rather than to the
     * current volume.
     */
    public float startVolume;
    public HintToast loadingToast;
    public InfoDialog bottomControls;  // 字幕广告
    public ConfirmDialog playNumPassDialog;
    public HintToast messageToast;
    public TextView resolutionText;
    public View bufferView;
    public RelativeLayout.LayoutParams overlayParams;
    public ChannelListDialog channelListDialog = null; // 频道选择对话框
    /**
     * End time of the watch period, set when leaving a channel or pausing. reportPlayDuration
     * subtracts durationMs from it.
     */
    public long bufferedMs = 0L;
    /**
     * Remaining seconds of the countdown ad. showAdvertise replaces the default 10 with the ad's
     * own count.
     */
    public int adCountdown = 10;
    public AdInfo advertise = null;
    /**
     * Horizontal offset at the first move of a time-shift drag. Later moves measure from it, and
     * resetGesture sets it back to 0.
     */
    public float dragStartY = 0.0F;
    /**
     * Counts restarts of single-source channels. A move to another source resets it.
     */
    public int sourceRetryCount;
    public boolean statusFlag;
    public ChannelAdapter channelAdapter;
    public ChannelPopupWindow popupWindow;
    public PlayerSession mediaSession = null;
    /**
     * When true, a time shift waits for a confirm dialog before fetching its stream.
     */
    public boolean confirmBeforeShifting = false;
    /**
     * Non-null means EPG playback mode (isPlayback). MSG_PLAY_LIVE then plays this URL instead of
     * the live one, and message 0 clears it once a switch has been sent.
     */
    public String playbackUrl = null;
    public float startBrightness;
    public ImageView overlayImage;
    public String pendingUrl;
    public String lastPlayUrl = "";
    public boolean autoPlay = false;
    public RelativeLayout bottomBar;
    public int volumeStep;
    /**
     * Presenter of the overlay ads. showOverlayAd replaces it, and pause, resume, foreground
     * changes and destroy reach it.
     */
    public AdSlotPresenter controlBar;
    public String pendingChannelId;
    public String currentChannelKey;
    /**
     * Time-shift seek OSD, built lazily by getSeekOsd. dismissEpgPopup closes it.
     */
    public SeekOsdPopup epgPopup;
    public int pendingRetries;
    public RelativeLayout mainLayout;
    /**
     * Memo of findChannelType from first type id to type. It is never cleared, so the lookup
     * assumes type ids keep their type.
     */
    public Map<String, LiveTypeInfo> typeCache = new HashMap<>();
    public PreRollAdController preRollAdController;
    public PlayerMenuPopup.PlayerMenuListener eventListener;
    /**
     * Seek OSD for playback mode, built once by initBackwardOsd. Keys and drags move its position,
     * and seekToMediaPosition or onSeekKey applies it.
     */
    public SeekOsdPopup backwardOsd;
    public PlaybackControlPopup playbackPopup;
    public Runnable pendingTask;
    public ChannelListAdapter channelListAdapter;
    /**
     * statusId, errorCode and playStatus make up the status that getStatus reports to the fragment
     * host.
     */
    public int statusId = 0;
    public int errorCode = 0;
    public String playStatus = "";
    public boolean playStarted = false;
    /**
     * replayCurrentSource only plays again while this is true.
     */
    public boolean needReplay = false;
    /**
     * Gate for showOsdIfEnabled. While it is false the bar panel is never shown by buffering,
     * errors or the green key.
     */
    public boolean controlsEnabled = false;
    public View.OnKeyListener playbackKeyListener;
    /**
     * Time of the first MSG_PLAY_LIVE start. Later starts within 400 ms of it are re-posted rather
     * than run.
     */
    public long lastPlayTime;
    public String currentPlayUrl;
    public HintToast VIPToast;
    public int listVersion = 0;
    public long seekPosition = 0L;
    public boolean refreshOnSwitch = false;
    /**
     * 1 until the first MSG_PLAY_LIVE starts a stream, then 2. The 400 ms throttle applies only in
     * state 2.
     */
    public int playState;
    public int switchRetryCount;
    public Runnable hideControlRunnable;

    /**
     * Holds an enabled flag together with an index.
     * Mutable pair of an enabled flag and an index.
     * Carries the force flag passed on to restartPlayback, along with the index that checkAndPlay
     * checks against 3457 and 3458.
     * Flag and index passed with a channel/source pair. applyChannelSource uses only the flag, as
     * the autoplay argument of the restart.
     * State handed to checkVipAndPlay: an enabled flag and an index. The channel switch fills the
     * index from message.arg1.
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

    /**
     * Told whether the player is now full screen, after each enter and exit.
     */
    public interface FullscreenListener {
        void onEnabledChanged(boolean enabled);
    }

    /**
     * Holds an index, a group name and its channel list.
     * Bundles a group's channel list with the chosen index and group name so the password dialog
     * can carry them in one tag.
     */
    public static class ChannelGroup {
        public int channelIndex;
        public String groupName;
        public List<LiveChannelInfo> channels;

        public static List getChannels(ChannelGroup channelGroup) {
            return channelGroup.channels;
        }

        public ChannelGroup(int channelIndex, String groupName, List<LiveChannelInfo> channels) {
            this.channelIndex = channelIndex;
            this.groupName = groupName;
            this.channels = channels;
        }
    }

    /**
     * Builds the listeners, executor, message handler and runnables up front, so they exist before
     * onCreateContentView and initControls register them.
     */
    public LivePlayerFragment() {
        LivePlayerFragment fragment = this;
        // Both list key listeners call this first. Up on a list's first row then moves focus to
        // the back button.
        keyListener = (view, keyCode, event) -> fragment.moveFocusToBackButton(view, keyCode, event);
        videoSizeListener = new PlayerCallbacks.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(Object player, int width, int height, int sarNum, int sarDen,
                    int displayWidth, int displayHeight) {}
        };
        // Only logs when a seek completes. createVideoView registers it.
        seekCompleteListener = new PlayerCallbacks.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(Object player) {
                Log.d("debug", "onSeekComplete");
            }
        };
        // Single daemon worker named P2P-Stop-Thread with an unbounded queue. DiscardPolicy drops
        // work submitted after shutdownNow in onDestroy instead of throwing.
        backgroundExecutor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "P2P-Stop-Thread");
                thread.setDaemon(true);
                return thread;
            }
        }, new ThreadPoolExecutor.DiscardPolicy());
        // 1 means no source has been started yet. The first MSG_PLAY_LIVE starts at once and sets
        // 2, after which the 400 ms throttle applies.
        playState = 1;
        switchRetryCount = 0;
        // The no-argument Handler binds to the looper of the thread that constructs the fragment.
        // Channel switches, plays, tips and ad ticks all pass through it, so they run one after
        // another on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Value given to channelChanged when the switch lands on a different channel.
                int changedFlag = 1;
                int what = message.what;
                // Dispatch by what: 0 is the channel switch (the last else), 2 opens the channel
                // dialog, 99 reports a play error, 7 plays a source, 8 pauses background work, and
                // the other codes go through the switch below.
                if (what != 0) {
                    if (what != MSG_SELECT_CHANNEL) {
                        if (what != MSG_PLAY_ERROR) {
                            if (what != MSG_PLAY_LIVE) {
                                if (what != MSG_PAUSE_BACKGROUND) {
                                    View view;
                                    switch (what) {
                                        // The info banner is hidden by the shared visibility call
                                        // after the switch.
                                        case MSG_HIDE_TIP:
                                            view = LivePlayerFragment.this.channelNumberText;
                                            break;
                                        // MSG_SWITCH_TYPE shows the playing channel's number as a
                                        // tip. SourceResolveTask posts it after a source could not
                                        // be resolved.
                                        case 11:
                                            LivePlayerFragment.this.showCurrentChannelInfo();
                                            return;
                                        // MSG_UPDATE_INFO toggles the channel list dialog.
                                        case 12:
                                            LivePlayerFragment.this.toggleSettingsDialog();
                                            return;
                                        default:
                                            switch (what) {
                                                case MSG_AD_COUNTDOWN:
                                                    {
                                                        // advertisement countdown tick
                                                        if (!LivePlayerFragment.isCountdownRunning(LivePlayerFragment.this)) {
                                                            return;
                                                        }
                                                        // Post-decrement, so the field already holds the new
                                                        // value when it is shown. Starting from 10, the
                                                        // label reads 9 on the first tick.
                                                        LivePlayerFragment.decrementCountdown(LivePlayerFragment.this);
                                                        TextView remainingView = (TextView) LivePlayerFragment.this.overlayView.findViewById(android.media.ViviTV.R.id.vod_advertise_remainingTimes);
                                                        if (remainingView != null) {
                                                            remainingView.setText(String.valueOf(LivePlayerFragment.this.adCountdown));
                                                        }
                                                        LivePlayerFragment fragment = LivePlayerFragment.this;
                                                        // Once the count reaches 0, the ad layout and its
                                                        // timer go away and the video resumes if it is
                                                        // stopped. With remainingTimes 10 that happens on
                                                        // the tenth tick, about 10 s after showAdvertise.
                                                        if (fragment.adCountdown <= 0) {
                                                            fragment.hideAd();
                                                            LivePlayerFragment.onAdFinished(LivePlayerFragment.this);
                                                        }
                                                        return;
                                                    }
                                                // Shows the bottom bar if hidden and arms the 3 s
                                                // auto-hide. hideControlsDelayed drops any earlier
                                                // pending hide, so quick repeated switches keep the
                                                // bar up.
                                                case MSG_SHOW_LIVE_CONTROL:
                                                    if (!LivePlayerFragment.getLiveControl(LivePlayerFragment.this).isShown()) {
                                                        LivePlayerFragment.this.setControlVisible(true);
                                                        LivePlayerFragment.this.liveControl.setState(0);
                                                        LivePlayerFragment.this.liveControl.showControls();
                                                    }
                                                    LivePlayerFragment.this.hideControlsDelayed(3000);
                                                    return;
                                                case MSG_HIDE_LIVE_CONTROL:
                                                    if (LivePlayerFragment.getLiveControl(LivePlayerFragment.this).isShown()) {
                                                        LivePlayerFragment.this.hideControls();
                                                    }
                                                    return;
                                                // Same code as MSG_INITIALIZED: it starts the event
                                                // hub before showing the loading bar and the speed text.
                                                case MSG_INITIALIZED:
                                                    LivePlayerFragment.getEventHelper(LivePlayerFragment.this).start();
                                                    LivePlayerFragment.this.showControls();
                                                    return;
                                                // Buffering ended or the playback wait ran out: the
                                                // event hub stops, then the loading bar and speed
                                                // text are hidden if the views still exist.
                                                case MSG_HIDE_CONTROLS:
                                                    LivePlayerFragment.getEventHelper(LivePlayerFragment.this).stop();
                                                    if (LivePlayerFragment.this.isFragmentValid()) {
                                                        LivePlayerFragment fragment = LivePlayerFragment.this;
                                                        if (fragment.overlayView != null) {
                                                            fragment.loadingBar.setVisibility(View.GONE);
                                                            // Breaking out of both switches lets the shared
                                                            // setVisibility call below hide the speed text too.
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
                                    view.setVisibility(View.GONE);
                                } else {
                                    // MSG_PAUSE_BACKGROUND hands off to
                                    // MainApp.pauseBackgroundTasks.
                                    MainApp.pauseBackgroundTasks();
                                }
                            } else {
                                // MSG_PLAY_LIVE picks the URL and the decoder, arms the switch
                                // timeout, then starts the stream. After the first start it is
                                // throttled to one start per 400 ms.
                                int currentVersion = LivePlayerFragment.getListVersion(LivePlayerFragment.this);
                                LivePlayerFragment fragment = LivePlayerFragment.this;
                                if (currentVersion != fragment.listVersion) {
                                    fragment.loadChannelList(fragment.currentTypeId, fragment.channelIndex, false, false);
                                }
                                LivePlayerFragment.this.hideControlsDelayed(3000);
                                LivePlayerFragment.this.lastErrorTime = System.currentTimeMillis();
                                AppLog.event("MSG_LV");
                                LiveSource source = (LiveSource) message.obj;
                                AppLog.log(source.url);
                                LivePlayerFragment.this.currentPlayUrl = source.url;
                                AppLog.log("Live " + source.url);
                                LivePlayerFragment fragment1 = LivePlayerFragment.this;
                                // In playback mode the URL is set on the result of source.copy(),
                                // not on the message's source, so the channel's source keeps its
                                // live URL.
                                if (fragment1.playbackUrl != null) {
                                    source = source.copy();
                                    LivePlayerFragment fragment2 = LivePlayerFragment.this;
                                    source.url = fragment2.playbackUrl;
                                    fragment2.videoView.setIsLivePlayback(true);
                                } else {
                                    fragment1.videoView.setIsLivePlayback(false);
                                    LivePlayerFragment.this.hideSeekHint();
                                }
                                // With player type 0, a source that differs from the current one
                                // starts in hard decoding, or in soft decoding when its decodeType
                                // is 1. Replaying the same source, as onError does through
                                // startPlayback, keeps the decoder the error path just chose.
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
                                // A saved per-URL choice of soft or hard overrides both of the
                                // above. Any other stored value leaves them as they are.
                                String decodeMode = ChannelPreferences.getInstance().getDecodeMode(source.url);
                                if ("soft".equals(decodeMode)) {
                                    MainApp.isHardDecode = false;
                                    LivePlayerFragment.this.videoView.setIsHardDecode(false);
                                } else if ("hard".equals(decodeMode)) {
                                    MainApp.isHardDecode = true;
                                    LivePlayerFragment.this.videoView.setIsHardDecode(true);
                                }
                                // Arms the 10 s timeout that reports -700006 to onError. Buffering
                                // events restart it or cancel it.
                                LivePlayerFragment.this.startSwitchTimeout();
                                // Per-URL analyze duration, 1000000 when none is saved for this
                                // URL.
                                long analyzeDuration = ChannelPreferences.getInstance().getAnalyzeDuration(source.url, 1000000L);
                                LivePlayerFragment.this.videoView.setAnalyzeDuration(analyzeDuration);
                                if (!MainApp.isHardDecode) {
                                    LivePlayerFragment.this.videoView.setMediaCodecEnabled(true);
                                }
                                String logText = "MSG_PLAY_LIVE hard:" + MainApp.isHardDecode;
                                Log.e("ViviTV/LivePlayer", logText);
                                AppLog.log(logText);
                                LivePlayerFragment fragment2 = LivePlayerFragment.this;
                                // Cleared before each start. onPrepared turns 0 into 1.
                                fragment2.failCount = 0;
                                // Player timeout from settings, 30000 when unset.
                                fragment2.videoView.setTimeoutDuration(PlayerSettings.getInstance().getTimeout(30000));
                                LivePlayerFragment.this.videoView.setExoExtEnabled(MainApp.exoExtEnabled);
                                LivePlayerFragment fragment3 = LivePlayerFragment.this;
                                // First play ever: start at once and record the time.
                                if (fragment3.playState == 1) {
                                    LivePlayerFragment.this.startLiveSource(source);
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
                                        // The repost waits as long as has already passed since
                                        // lastPlayTime, or 300 ms when that is not positive. For
                                        // example, 150 ms after the last start it is sent again
                                        // 150 ms later. copyFrom keeps obj, so the same source
                                        // arrives.
                                        long elapsed = now - fragment5.lastPlayTime;
                                        Message retryMessage = fragment5.handler.obtainMessage(message.what);
                                        retryMessage.copyFrom(message);
                                        LivePlayerFragment.this.handler.sendMessageDelayed(retryMessage, elapsed <= 0L ? 300L : elapsed);
                                        return;
                                    }
                                    LivePlayerFragment.this.startLiveSource(source);
                                }
                                LivePlayerFragment fragment4 = LivePlayerFragment.this;
                                // currentSource becomes what was actually started, a playback copy
                                // included. Later restarts, time-shift host lookups and error
                                // reports read it.
                                fragment4.currentSource = source;
                                if (fragment4.hasValidChannel()) {
                                    LivePlayerFragment fragment5 = LivePlayerFragment.this;
                                    // The playing channel is saved as the last channel, so a later
                                    // start reopens it.
                                    MainApp.setLastChannelId(fragment5.channelList.get(fragment5.channelIndex).getvId());
                                }
                                LivePlayerFragment.this.liveControl.setState(0);
                                LivePlayerFragment.this.liveControl.setState(0);
                                // The bar shows the number of the source that now plays.
                                LivePlayerFragment.this.updateControlInfo();
                                LivePlayerFragment.this.dismissEpgPopup();
                            }
                        } else {
                            // MSG_PLAY_ERROR carries the player from onCompletion. It is handled
                            // as an error with info -6001 and position 0, and a null player is
                            // ignored.
                            Object error = message.obj;
                            if (error == null) {
                                return;
                            }
                            LivePlayerFragment.this.onError(error, -6001, 1, 0L);
                        }
                    } else {
                        // MSG_SELECT_CHANNEL needs the channel dialog. A null tid falls back to
                        // the playing channel's first type, or to an empty id when no channel is
                        // valid.
                        if (LivePlayerFragment.getChannelListDialog(LivePlayerFragment.this) == null) {
                            return;
                        }
                        Bundle data = message.getData();
                        String tid = data.getString("tid");
                        int index = data.getInt("index");
                        if (tid == null) {
                            if (LivePlayerFragment.this.hasValidChannel()) {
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
                        // The dialog opens at the playing channel, in review mode when a playback
                        // URL is set and in live mode otherwise.
                        fragment.channelListDialog.setCurrentChannel(tid, fragment.channelIndex);
                        LivePlayerFragment fragment1 = LivePlayerFragment.this;
                        fragment1.channelListDialog.setPlayMode(fragment1.isPlayback() ? PlayMode.REVIEW : PlayMode.LIVE);
                        LivePlayerFragment fragment2 = LivePlayerFragment.this;
                        fragment2.channelListDialog.loadChannel(tid, fragment2.channelIndex);
                        LivePlayerFragment.this.channelListDialog.show();
                    }
                } else {
                    // Channel switch: obj is the target LiveChannelInfo and arg1 the caller's
                    // code. The channel being left gets its end report first.
                    if (LivePlayerFragment.this.hasValidChannel()) {
                        PlayStatsReporter reporter = PlayStatsReporter.getInstance();
                        LivePlayerFragment fragment = LivePlayerFragment.this;
                        reporter.report(fragment.channelList.get(fragment.channelIndex).getvId(), "end");
                    }
                    LivePlayerFragment fragment = LivePlayerFragment.this;
                    if (fragment.refreshOnSwitch) {
                        fragment.loadTypes();
                    }
                    LivePlayerFragment fragment1 = LivePlayerFragment.this;
                    fragment1.switchRetryCount = 0;
                    LiveChannelInfo channel = (LiveChannelInfo) message.obj;
                    // A null channel only drops playback mode.
                    if (channel == null) {
                        fragment1.playbackUrl = null;
                        return;
                    }
                    fragment1.channelNameText.setText(channel.getName());
                    AppLog.log(String.format(Locale.CHINA, "name:%s chId:%d", channel.getName(), Integer.valueOf(channel.getvId())));
                    LiveChannelInfo info;
                    if (LivePlayerFragment.this.hasValidChannel()) {
                        LivePlayerFragment fragment2 = LivePlayerFragment.this;
                        info = fragment2.channelList.get(fragment2.channelIndex);
                    } else {
                        info = null;
                    }
                    LivePlayerFragment fragment2 = LivePlayerFragment.this;
                    // vId of the channel being left, saved before selectChannelInType moves
                    // channelIndex, so a real change can be told from a repeat.
                    int lastVideoId = fragment2.currentVideoId;
                    if (info != null) {
                        // channelNum keeps the number of the channel being left. The blue key or a
                        // leading 0 (playLastChannel) returns to it.
                        fragment2.channelNum = info.getNum();
                    }
                    MainApp.setLastChannelId(channel.getvId());
                    // The chosen channel becomes the one at channelIndex, in the type the switch names (channelListDialog's) or else its first.
                    String typeId = fragment2.channelListDialog.getCurrentTypeId();
                    fragment2.selectChannelInType(channel.isBelongsToType(typeId) ? typeId : channel.gettId(0), channel.getvId());
                    LivePlayerFragment fragment3 = LivePlayerFragment.this;
                    // 1 when the index now names another vId. A repeat of the same channel plays
                    // again only in playback mode, which takes it back to live.
                    int channelChanged = fragment3.channelList.get(fragment3.channelIndex).getvId() == lastVideoId ? 0 : changedFlag;
                    if (LivePlayerFragment.this.hasValidChannel() && (channelChanged != 0 || LivePlayerFragment.this.isPlayback())) {
                        LivePlayerFragment fragment4 = LivePlayerFragment.this;
                        fragment4.currentVideoId = fragment4.channelList.get(fragment4.channelIndex).getvId();
                        LivePlayerFragment fragment5 = LivePlayerFragment.this;
                        // Plays the source at the channel's remembered index. arg1 travels as
                        // ChannelState.index: 3457 and 3458 skip checkAndPlay's password prompt,
                        // while 3456 from a list click does not.
                        LiveSource sourceUrl = channel.getSourceUrl(fragment5.channelList.get(fragment5.channelIndex).getLastSource());
                        ChannelState state = new ChannelState(false, message.arg1);
                        LivePlayerFragment.this.checkVipAndPlay(channel, sourceUrl, state);
                    }
                    // Cleared before the posted MSG_PLAY_LIVE is handled, so the new channel
                    // starts live rather than at the old playback URL.
                    LivePlayerFragment.this.playbackUrl = null;
                }
            }
        };
        // Posted 2 s after the first Back. It re-arms the hint, so only a second Back within those
        // 2 s exits.
        exitHintReset = () -> exitHintDue = true;
        hideControlRunnable = new Runnable() {
            @Override
            public void run() {
                LivePlayerFragment.this.hideControls();
            }
        };
        // Callbacks of the player menu popup built by createMenuPopup.
        eventListener = new PlayerMenuPopup.PlayerMenuListener() {
            @Override
            public void setSavedList(ArrayList<String> list) {}

            @Override
            public String getScalorLabel(int direction) {
                // 1 steps to the next ratio and 2 to the previous. The label of the result is
                // returned for the menu to show.
                return LivePlayerFragment.this.switchAspectRatio(direction);
            }

            @Override
            public int getSourceType() {
                return 1;
            }

            @Override
            public void onReport() {
                // Queues a live data update when MainApp says one is due, then opens the playing
                // channel's error report page in the web view. With no report URL it shows a toast
                // instead.
                if (MainApp.getInstance().needsLiveDataUpdate(false)) {
                    HintToast.makeText(LivePlayerFragment.this.getActivity(), android.media.ViviTV.R.string.loading, 0).show();
                    new LiveDataUpdateTask().executeOnExecutor(MainApp.taskExecutor, new Void[0]);
                }
                if (!LivePlayerFragment.this.hasValidChannel()) {
                    return;
                }
                LivePlayerFragment fragment = LivePlayerFragment.this;
                String reportUrl = ErrorReportHelper.getReportUrl(fragment.channelList.get(fragment.channelIndex));
                if (TextUtils.isEmpty(reportUrl)) {
                    HintToast.make(LivePlayerFragment.this.getActivity(),
                            LivePlayerFragment.this.getString(android.media.ViviTV.R.string.tips_report_error_url_fail), 0).show();
                    return;
                }
                X5WebViewActivity.start(LivePlayerFragment.this.getActivity(), reportUrl, false);
            }

            @Override
            public void onChooseSet(boolean isChoose) {}

            @Override
            public ArrayList<String> getSavedList() {
                return null;
            }

            @Override
            public void onEpg(PlayerMenuPopup popup) {
                LivePlayerFragment.this.dismissPopupAndOpenEpg(popup);
            }

            @Override
            public int getCurrentPosition() {
                return 0;
            }

            // The menu's source arrows step to the previous or the next source of the channel.
            @Override
            public void onPrevious() {
                LivePlayerFragment.this.autoSwitch();
            }

            @Override
            public void onNext() {
                LivePlayerFragment.this.switchSource();
            }

            // A null channel stands for the one that is playing.
            @Override
            public void onFavorite() {
                LivePlayerFragment.this.toggleFavorite(null);
            }

            // Live channels carry no subtitles.
            @Override
            public void onSubtitleToggle() {}

            @Override
            public void onSubtitleSelected() {}

            @Override
            public int getSourceCount() {
                // Source count of the playing channel, 0 without one.
                return LivePlayerFragment.this.getSourceCount();
            }

            // PlayerMenuPopup.updateFilmButton calls contains() on this, so it must not be null.
            @Override
            public String getCategory() {
                return "";
            }
        };
        // Listens for the local broadcast of a successful periodic data update. The fragment must
        // still be valid before checkSourceUpdate compares the stored channel with what is
        // playing.
        liveDataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!"android.media.ViviTV.v1.LIVE_DATA_UPDATE_SUCCEED_PERIOD".equals(intent.getAction())) {
                    return;
                }
                if (!LivePlayerFragment.this.isFragmentValid()) {
                    return;
                }
                LivePlayerFragment.this.checkSourceUpdate();
            }
        };
        // Despite its name, it toggles pause on a click key. Paused resumes and closes the seek
        // OSD; playing pauses and shows the pause indicator.
        backKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (!KeyEventUtils.isClickKey(event)) {
                    return false;
                }
                // toggle between paused and playing
                if (LivePlayerFragment.isPaused(LivePlayerFragment.this)) {
                    LivePlayerFragment.this.dismissEpgPopup();
                    LivePlayerFragment.this.videoView.start();
                } else {
                    LivePlayerFragment.this.showLoading();
                    LivePlayerFragment.this.videoView.pause();
                }
                return true;
            }
        };
    }

    /**
     * 直播区域切换
     */
    private final void onTypeSelected(LiveTypeInfo type) {
        // Shows the type's name and fills the channel list with its channels. The list then
        // highlights the playing channel when the type holds it.
        categoryTitle.setText(type.getTname());
        loadChannelList(type.gettId(), 0, false, false);
    }

    /**
     * Puts the type list back at the stored row of the selected type, or at row 0 when the type
     * was never indexed, then focuses it. A selection without a type id does nothing.
     */
    private void restoreTypeSelection() {
        Object selectedItem = typeListView.getSelectedItem();
        LiveTypeInfo type = (selectedItem instanceof LiveTypeInfo) ? (LiveTypeInfo) selectedItem : null;

        if (type == null || type.gettId() == null || type.gettId().length() == 0) {
            return;
        }

        String tid = type.gettId();
        if (!typeIndexMap.containsKey(tid)) {
            typeListView.setSelection(0);
        } else {
            int position = typeIndexMap.get(tid).intValue();
            typeListView.setSelection(position);
        }
        typeListView.requestFocus();
    }

    /**
     * Focuses the channel list only when its selected item is a channel with at least one type id.
     */
    private void focusChannelList() {
        Object selectedItem = channelListView.getSelectedItem();
        LiveChannelInfo channel = (selectedItem instanceof LiveChannelInfo) ? (LiveChannelInfo) selectedItem : null;

        if (channel != null && channel.gettId() != null && channel.gettId().length != 0) {
            channelListView.requestFocus();
        }
    }

    /**
     * Right from a list moves to the full-screen button, but only while it is shown.
     */
    private void focusIconView() {
        View iconView = fullscreenButton;
        if (iconView != null && iconView.getVisibility() == View.VISIBLE) {
            fullscreenButton.requestFocus();
        }
    }

    /**
     * Starts the channel at channelIndex from its remembered source after clearing the typed
     * digits. It does nothing without a valid channel.
     */
    private void playCurrentChannel() {
        isInitialized = false;
        digitInput = KEY_NONE;
        LiveChannelInfo channel = null;

        if (hasValidChannel()) {
            channel = channelList.get(channelIndex);
        }

        if (channel == null) {
            return;
        }

        channelNameText.setText(channel.getName());
        // Only a different channel moves the dialog's position, and then only when the channel has
        // a type id.
        if (currentVideoId != channel.getvId()) {
            currentVideoId = channel.getvId();

            if (channel.gettId().length > 0) {
                channelListDialog.setCurrentChannel(channel.gettId(0), channelIndex);
            }
        }

        // An out-of-range remembered source falls back to 0, for example index 3 after the
        // channel's source list shrank to 2.
        if (channel.getLastSource() >= channel.getLiveSources().length) {
            channel.setLastSource(0);
        }

        // enabled true is the force flag that restartPlayback passes on to playSource.
        playChannel(channel, channel.getSourceUrl(channel.getLastSource()), true);
    }

    /**
     * Builds a fresh video view in the player container, replacing any old one, and wires this
     * fragment as its prepare, info, error, completion and event listener. The from argument only
     * tags the log events.
     */
    private void createVideoView(String from) {
        DolitVideoView.setEnabledLogs(MainApp.getInstance().isPlayerLogEnabled(false));
        AppLog.event("FRM:" + from + "-HM_LV_CVV_USE_CTX");
        if (getActivity() == null) {
            AppLog.event("HM_LV_NOCTX_IAM");
            return;
        }
        if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
            playerContainer.removeAllViews();
            videoView = new DolitVideoView(getActivity(), false);
            videoView.setLive(true);
            VideoViewHelper.setup(videoView);
            // A configured live scale of 0 or more overrides MainApp.liveScale. In full screen the
            // view gets 16:9 instead of a scale.
            int scale = MainApp.liveScale;
            LiveConfig liveConfig = PlayerSettings.getInstance().getLiveConfig();
            if (liveConfig != null) {
                int configScale = liveConfig.scale;
                if (configScale >= 0) {
                    scale = configScale;
                }
            }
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
            videoView.setOnVideoSizeChangedListener(videoSizeListener);
            videoView.setExoMaxBufferMs(PlayerSettings.getInstance().getExoMaxBufferMs(VideoPlayer.DEFAULT_MAX_BUFFER_MS));
            videoView.setExoMinBufferMs(PlayerSettings.getInstance().getExoMinBufferMs(VideoPlayer.DEFAULT_MIN_BUFFER_MS));
            videoView.setExoBufferForPlayBackMs(
                    PlayerSettings.getInstance().getExoBufferForPlaybackMs(VideoPlayer.DEFAULT_BUFFER_FOR_PLAYBACK_MS));
            videoView.setExoBufferForPlayBackAfterReBufferMs(PlayerSettings.getInstance()
                    .getExoBufferForPlaybackAfterRebufferMs(VideoPlayer.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS));
            videoView.setExoExtRenderMode(PlayerSettings.getInstance().getExoExtRenderMode());
            videoView.setOnPlayerEventListener(this);
            // Playback begins only on an explicit start, not when the surface appears. onResume
            // leans on this for protected channels.
            videoView.setAutoPlayAfterSurfaceCreated(false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            playerContainer.addView(videoView, params);
            // Runs once the view exists, since it sets the view's decoder from MainApp.decodeMode.
            applyHardDecodeSetting();
            return;
        }
        AppLog.event("HM_LV_CTX_FIN_OR_DS");
    }

    private boolean hasTypes() {
        // Also false when the first type entry is null.
        return liveTypes != null && !liveTypes.isEmpty() && liveTypes.get(0) != null;
    }

    /**
     * Opens the player activity for a channel id. A non-numeric vid throws inside the try and is
     * only printed.
     */
    public static final void launch(Context context, String vid) {
        launchWithType(context, vid, null);
    }

    public static final void launchWithType(Context context, String vid, String tid) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, LivePlayer.class);
            if (!TextUtils.isEmpty(tid)) {
                intent.putExtra("tid", tid);
            }
            intent.putExtra("vid", Integer.parseInt(vid));
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds the type list and highlights the type holding the playing channel. The loop does not
     * stop at a match, so a channel in several types selects the last one: in types 1 and 4 the
     * row is 4.
     */
    private void setupTypeAdapter() {
        typeAdapter = new TypeListAdapter(getActivity(), liveTypes);
        typeListView.setAdapter(typeAdapter);

        // 选中当前频道所在的区域
        int selectedIndex = 0;
        for (int i = 0; i < liveTypes.size(); i++) {
            List<LiveChannelInfo> channelsInType = getChannelsForType(liveTypes.get(i).gettId());
            for (int j = 0; j < channelsInType.size(); j++) {
                if (channelsInType.get(j).getvId() == currentVideoId) {
                    selectedIndex = i;
                }
            }
        }

        updateListSelection(typeListView, selectedIndex);
    }

    private void initErrorRunnable() {
        bufferingTimeoutTask = new Runnable() {
            @Override
            public void run() {
                // The buffering or switch timeout reports -700006 as info through the normal error
                // path, so it gets the same decoder switch and restart.
                onError(videoView.getPlayer(), -700006, 0, 0L);
            }
        };
    }

    /**
     * Downloads live data only when the type or channel table is empty. Result 0 means ready,
     * -1009 means no live data, and any other value is a failure code shown in the toast.
     */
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

            // Called by the 30 s fallback posted in onPreExecute, so the bar cannot stay up
            // forever.
            public final void hideProgress() {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onPostExecute(Integer result) {
                loadingBar.setVisibility(View.GONE);
                if (isFragmentValid() && !LivePlayerFragment.this.getActivity().isFinishing()) {
                    if (result != null && result.intValue() == 0) {
                        // Success rebuilds the types, their list and the index map, then plays,
                        // and removes the retry button.
                        stopProgressTimer();
                        // The types and both lists are read again from the data just loaded.
                        loadTypes();
                        setupTypeAdapter();
                        initPlayer();
                        retryButton.setVisibility(View.GONE);
                        retryButton.clearFocus();
                    } else {
                        HintToast toast;
                        if (result.intValue() == -1009) {
                            retryButton.setVisibility(View.VISIBLE);
                            retryButton.requestFocus();
                            toast = HintToast.make(LivePlayerFragment.this.getActivity(),
                                    LivePlayerFragment.this.getString(android.media.ViviTV.R.string.no_live_data), 0);
                        } else {
                            retryButton.setVisibility(View.VISIBLE);
                            retryButton.requestFocus();
                            String error = LivePlayerFragment.this.getString(android.media.ViviTV.R.string.load_live_data_failed_ec)
                                    + result;
                            toast = HintToast.make(LivePlayerFragment.this.getActivity(), error, 0);
                        }
                        toast.show();
                    }
                }
            }

            @Override
            public void onPreExecute() {
                if (LivePlayerFragment.this.getActivity().isFinishing()) {
                    return;
                }
                loadingBar.setVisibility(View.VISIBLE);
                // The bar also hides after 30 s even while loading still runs.
                loadingBar.postDelayed(() -> hideProgress(), 30000L);
            }
        }.executeOnExecutor(MainApp.taskExecutor, new Void[0]);
    }

    /**
     * Turns a source into the URL the player opens. In order: URLs that need the local proxy go
     * through it; P2P may rewrite the URL; parallel download wraps it; m3u8 URLs are kept;
     * otherwise primary wins when both primary and secondary are set, and types other than 1 and 2
     * may use the backup. An empty source gives a PlayUrl with no URL.
     */
    public static PlayUrl resolveStreamUrl(Context context, LiveSource source) {
        PlayUrl result = new PlayUrl();
        if (source != null && !TextUtils.isEmpty(source.url)) {
            if (MainApp.proxyEnabled && UrlUtils.needsLocalProxy(source.url)) {
                result.url = MediaEncHelper.get(context).getLocalDownUrlWithParallelForVod(source.url, 0, false, false);
                return result;
            }
            String playUrl = source.url;
            // A P2P failure is printed and the original URL kept.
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
            if (PlayerSettings.getInstance().useParallelDownload(source.url)) {
                result.url = MediaEncHelper.get(context).getLocalDownUrlWithParallelForVod(playUrl, 1, false, false);
                return result;
            }
            String sourceUrl = source.url;
            // An m3u8 stream plays the possibly P2P-rewritten URL. A source ending in .m3u8 with
            // P2P on therefore gets the parsed stream URL.
            if (sourceUrl != null && sourceUrl.contains(".m3u8")) {
                result.url = playUrl;
                return result;
            }
            // Primary is chosen only when both it and secondary are non-empty, and it replaces any
            // P2P result.
            if (!source.primaryUrl.isEmpty() && !source.secondaryUrl.isEmpty()) {
                playUrl = source.primaryUrl;
            } else {
                int type = source.type;
                // 类型 1、2 不使用备用地址
                if (type != 1 && type != 2 && source.useBackupUrl()) {
                    String backupUrl = source.backupUrl;
                    if (backupUrl != null && backupUrl.length() > 0) {
                        playUrl = source.backupUrl;
                    }
                }
            }
            result.url = playUrl;
        }
        return result;
    }

    /**
     * Toggles full screen from the current isBusy flag.
     */
    private void refreshDisplay() {
        if (isBusy) {
            exitFullscreen();
        } else {
            enterFullscreen();
        }
    }

    /**
     * For example, 1500 gives "1.50 sec" and 999 gives "999 msec".
     */
    public static String formatDuration(long millis) {
        Locale locale = Locale.US;
        if (millis >= 1000L) {
            return String.format(locale, "%.2f sec", Float.valueOf(millis / 1000.0F));
        }
        return String.format(locale, "%d msec", Long.valueOf(millis));
    }

    /**
     * Loads the types and indexes their rows, then selects the last played channel in its first
     * type, or the first channel of the first type. With no types a toast is posted.
     */
    private void loadTypes() {
        if (channelRepository == null) {
            channelRepository = ChannelRepository.getInstance(getActivity());
        }
        // 获取所有直播分类
        buildTypeIndex(liveTypes = channelRepository.getTypes(getActivity()));
        LiveChannelInfo channel = ChannelRepository.getInstance(getActivity()).findById(MainApp.getLastChannelId());
        if (channel != null) {
            int vid = channel.getvId();
            selectChannelInType(String.valueOf(channel.gettId(0)), vid);
        } else {
            if (hasTypes()) {
                selectChannelInType(liveTypes.get(0).gettId(), -1);
                return;
            }
            handler.post(() -> showListMissingToast());
        }
    }

    /**
     * Decimal units from 100000 bytes up: 250000 gives "0.25 MB", 500 gives "0.5 KB", 99 gives "99
     * B".
     */
    public static String formatSize(long bytes) {
        if (bytes >= 100000L) {
            return String.format(Locale.US, "%.2f MB", Float.valueOf(bytes / 1000.0F / 1000.0F));
        }
        Locale locale = Locale.US;
        if (bytes >= 100L) {
            return String.format(locale, "%.1f KB", Float.valueOf(bytes / 1000.0F));
        }
        return String.format(locale, "%d B", Long.valueOf(bytes));
    }

    /**
     * Makes channelList the channels of typeId and channelIndex the row of channelId, with -1
     * meaning the first channel. A type without channels falls back to the first type that has
     * some and to its first channel. If none has channels, the retry button shows.
     */
    private void selectChannelInType(String typeId, int channelId) {
        if (this.channelRepository == null) {
            this.channelRepository = ChannelRepository.getInstance(getActivity());
        }
        this.channelList = this.channelRepository.getChannels(typeId);
        // The fallback replaces both the type and the wanted channel, so a requested channel id is
        // not looked for in the other type.
        if (this.channelList == null || this.channelList.isEmpty() || this.channelList.get(0) == null) {
            // Fall back to the first type that has any channels
            List<LiveTypeInfo> types = ChannelRepository.getInstance(getActivity()).getTypes(getActivity());
            if (types == null) {
                showRetryButton();
                return;
            }
            for (LiveTypeInfo type : types) {
                List<LiveChannelInfo> channels = this.channelRepository.getChannels(type.gettId());
                if (channels != null && !channels.isEmpty()) {
                    this.channelList = channels;
                    typeId = type.gettId();
                    channelId = channels.get(0).getvId();
                    break;
                }
            }
            if (this.channelList == null || this.channelList.isEmpty() || this.channelList.get(0) == null) {
                showRetryButton();
                return;
            }
        } else if (channelId == -1) {
            // -1 asks for the first channel of the type.
            channelId = this.channelList.get(0).getvId();
        }

        // If channelId is not in the list, channelIndex and both current ids keep their previous
        // values. The control info is still refreshed. channelListDialog must be non-null whenever a match
        // is found.
        for (int i = 0; i < this.channelList.size(); i++) {
            if (this.channelList.get(i).getvId() == channelId) {
                this.channelIndex = i;
                this.currentVideoId = channelId;
                this.currentChannelVid = channelId;
                this.channelListDialog.setCurrentChannel(typeId, this.channelIndex);
                loadChannelList(typeId, this.channelIndex, false, false);
                break;
            }
        }
        updateControlInfo();
    }

    public static boolean getSwitching(LivePlayerFragment fragment) {
        return fragment.isSwitching;
    }

    public static int setPendingIndex(LivePlayerFragment fragment, int index) {
        fragment.pendingIndex = index;
        return index;
    }

    // Formats the transfer rate of a byte count received over the given milliseconds.
    public static String formatSpeed(long bytes, long durationMs) {
        if (durationMs <= 0L) {
            return "0 B/s";
        }
        if (bytes <= 0L) {
            return "0 B/s";
        }
        // For example, 2500000 bytes over 1000 ms is 2.5e6 B/s, "2.50 MB/s", and 1500 bytes over
        // 1000 ms gives "1.5 KB/s".
        float bytesPerSecond = bytes * 1000.0F / durationMs;
        if (bytesPerSecond >= 1E06F) {
            return String.format(Locale.US, "%.2f MB/s", Float.valueOf(bytesPerSecond / 1000.0F / 1000.0F));
        }
        if (bytesPerSecond >= 1000.0F) {
            return String.format(Locale.US, "%.1f KB/s", Float.valueOf(bytesPerSecond / 1000.0F));
        }
        return String.format(Locale.US, "%d B/s", Long.valueOf((long) bytesPerSecond));
    }

    public static boolean setSwitching(LivePlayerFragment fragment, boolean switching) {
        fragment.isSwitching = switching;
        return switching;
    }

    public static void applyUserAgent(LivePlayerFragment fragment, PlayUrl playUrl) {
        fragment.setPlayerUserAgent(playUrl);
    }

    /**
     * Wires clicks, selections and keys of the type list, channel list, full-screen button, back
     * button and player container. Channel clicks post switches to the handler, and the container
     * handles double clicks and its own keys.
     */
    private void setupListeners() {
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {
                Object selectedItem = adapterView.getItemAtPosition(arg2);
                LiveTypeInfo type = selectedItem instanceof LiveTypeInfo ? (LiveTypeInfo) selectedItem : null;
                if (type == null) {
                    return;
                }
                // Opens the type, asking for its password first when it has one. Focus then moves
                // to the back button if it is visible.
                LivePlayerFragment.this.selectTypeWithPassword(type, arg2, true);
                if (LivePlayerFragment.this.backButtonLayout.getVisibility() == 0) {
                    LivePlayerFragment.this.backButtonLayout.requestFocus();
                }
            }
        };
        this.typeListView.setOnItemClickListener(onItemClickListener);
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int arg2, long arg3) {
                Object selectedItem = adapterView.getItemAtPosition(arg2);
                LiveTypeInfo type = selectedItem instanceof LiveTypeInfo ? (LiveTypeInfo) selectedItem : null;
                if (type == null) {
                    return;
                }
                // Selection only moves the adapter's highlight. Playing waits for a click.
                TypeListAdapter adapter = (TypeListAdapter) LivePlayerFragment.getTypeListView(LivePlayerFragment.this).getAdapter();
                adapter.setSelectedPosition(arg2, LivePlayerFragment.this.typeListView);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };
        this.typeListView.setOnItemSelectedListener(onItemSelectedListener);
        this.typeListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Up on the first row is taken by keyListener first.
                if (LivePlayerFragment.getChannelKeyListener(LivePlayerFragment.this).onKey(view, keyCode, event)) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    LivePlayerFragment.this.focusIconView();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Left slides the panel back and hides the lists, but returns false, so the
                    // list still sees the key.
                    LivePlayerFragment.this.animateTranslation(LivePlayerFragment.this.panelLayout, 0f);
                    LivePlayerFragment.hideControls(LivePlayerFragment.this);
                    return false;
                } else {
                    return false;
                }
            }
        });
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignored while the channel list lacks focus.
                if (!LivePlayerFragment.getChannelListView(LivePlayerFragment.this).hasFocus()) {
                    return;
                }
                ChannelListAdapter adapter = (ChannelListAdapter) LivePlayerFragment.this.channelListView.getAdapter();
                adapter.setSelectedPosition(position, LivePlayerFragment.this.channelListView);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        this.channelListView.setOnItemSelectedListener(listener);
        this.channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {
                LiveChannelInfo selectedChannel = (LiveChannelInfo) LivePlayerFragment.getChannelListView(LivePlayerFragment.this).getSelectedItem();
                // Clicking the playing channel restarts it. Any other channel posts a switch with
                // code 3456 and highlights its row and the row of its first type.
                if (LivePlayerFragment.this.hasValidChannel() && selectedChannel != null && selectedChannel.getvId() == LivePlayerFragment.this.currentChannelVid) {
                    LivePlayerFragment.accessReloadCurrentChannel(LivePlayerFragment.this);
                } else {
                    Message msg = LivePlayerFragment.this.handler.obtainMessage();
                    msg.what = 0;
                    LiveChannelInfo channel = (LiveChannelInfo) LivePlayerFragment.this.homeChannelAdapter.getItem(arg2);
                    msg.obj = channel;
                    msg.arg1 = CODE_CHANNEL_CHANGE;
                    LivePlayerFragment.this.handler.sendMessage(msg);
                    LivePlayerFragment.accessUpdateListSelection(LivePlayerFragment.this, LivePlayerFragment.this.channelListView, arg2);
                    String typeId = channel.gettId(0);
                    Integer idx = LivePlayerFragment.this.typeIndexMap.get(typeId);
                    // The type row moves only when typeIndexMap knows the type and the row lies
                    // inside liveTypes.
                    if (LivePlayerFragment.this.liveTypes != null && idx != null && idx >= 0 && idx < LivePlayerFragment.this.liveTypes.size()) {
                        LivePlayerFragment.accessUpdateListSelection(LivePlayerFragment.this, LivePlayerFragment.this.typeListView, idx);
                    }
                }
            }
        });
        this.channelListView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (LivePlayerFragment.getChannelKeyListener(LivePlayerFragment.this).onKey(view, keyCode, event)) {
                    return true;
                }
                // Left returns to the type list and right goes to the full-screen button, both
                // consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    LivePlayerFragment.doHideChannelListPanel(LivePlayerFragment.this);
                    return true;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    LivePlayerFragment.this.focusIconView();
                    return true;
                }
                return false;
            }
        });
        this.channelListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                Object item = adapterView.getItemAtPosition(position);
                LiveChannelInfo channel = item instanceof LiveChannelInfo ? (LiveChannelInfo) item : null;
                if (channel != null) {
                    // A long press toggles the pressed channel's favourite flag. The press is
                    // always consumed, so no click follows.
                    LivePlayerFragment.this.toggleFavorite(channel);
                }
                return true;
            }
        });
        this.fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayerFragment.doRefreshDisplay(LivePlayerFragment.this);
            }
        });
        this.fullscreenButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Center turns auto full screen off, remembers the channel and toggles full
                // screen. Any other key down hides the lists (type list showing) or returns to the
                // type list, and is consumed. Key ups pass.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    MainApp.setAutoFullScreen(false);
                    if (LivePlayerFragment.this.hasValidChannel()) {
                        MainApp.setLastChannelId(LivePlayerFragment.this.channelList.get(LivePlayerFragment.this.channelIndex).getvId());
                    }
                    LivePlayerFragment.doRefreshDisplay(LivePlayerFragment.this);
                    return true;
                } else if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                } else if (LivePlayerFragment.getTypeListView(LivePlayerFragment.this).getVisibility() == View.VISIBLE) {
                    LivePlayerFragment.hideControls(LivePlayerFragment.this);
                } else {
                    LivePlayerFragment.doHideChannelListPanel(LivePlayerFragment.this);
                }
                return true;
            }
        });
        this.backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayerFragment.doHideChannelListPanel(LivePlayerFragment.this);
                LivePlayerFragment.hideControls(LivePlayerFragment.this);
            }
        });
        this.backButtonLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (KeyEventUtils.isRightKey(keyCode, event)) {
                    LivePlayerFragment.this.focusIconView();
                    return true;
                } else if (!KeyEventUtils.isLeftKey(keyCode, event)) {
                    return false;
                } else {
                    LivePlayerFragment.doHideChannelListPanel(LivePlayerFragment.this);
                    return true;
                }
            }
        });
        this.playerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second click within 800 ms toggles full screen
                if (LivePlayerFragment.getLastClickTime(LivePlayerFragment.this) != 0 && System.currentTimeMillis() - LivePlayerFragment.this.lastClickTime < 800) {
                    LivePlayerFragment.this.lastClickTime = System.currentTimeMillis();
                    LivePlayerFragment.doRefreshDisplay(LivePlayerFragment.this);
                }
                // Every click stores its time, so the next click within 800 ms is the double
                // click.
                LivePlayerFragment.this.lastClickTime = System.currentTimeMillis();
            }
        });
        this.playerContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Left toggles the type list. Up moves focus to the overlay only when an overlay
                // panel exists. Menu opens the player menu.
                if (KeyEventUtils.isLeftKey(keyCode, event)) {
                    if (LivePlayerFragment.getTypeListView(LivePlayerFragment.this).getVisibility() == View.VISIBLE) {
                        LivePlayerFragment.hideControls(LivePlayerFragment.this);
                    } else {
                        LivePlayerFragment.doHideChannelListPanel(LivePlayerFragment.this);
                    }
                    return true;
                } else if (KeyEventUtils.isUpKey(keyCode, event)) {
                    if (LivePlayerFragment.getOverlayView(LivePlayerFragment.this) == null) {
                        return false;
                    }
                    LivePlayerFragment.this.overlayView.requestFocus();
                    return true;
                } else if (KeyEventUtils.isMenuKey(event)) {
                    LivePlayerFragment.this.toggleInfoPopup();
                    return true;
                } else {
                    // Every other key is consumed here.
                    return true;
                }
            }
        });
        // Not focusable until enterFullscreen makes it so.
        this.playerContainer.setFocusable(false);
        this.playerContainer.setFocusableInTouchMode(false);
        // The event hub reports back through this fragment.
        this.eventHelper.setListener(this);
    }

    /**
     * Clears any earlier agent, then sets "p2p-engine" for P2P URLs. A null PlayUrl leaves the
     * agent as it was.
     */
    private void setPlayerUserAgent(PlayUrl playUrl) {
        if (playUrl == null) {
            return;
        }
        this.videoView.setUserAgent(null);
        if (playUrl.isP2p()) {
            this.videoView.setUserAgent("p2p-engine");
        }
    }

    public static TextView getInfoText(LivePlayerFragment fragment) {
        return fragment.infoText;
    }

    public static long getLastSpeedSample(LivePlayerFragment fragment) {
        return fragment.lastSpeedSample;
    }

    public static String setCurrentUrl(LivePlayerFragment fragment, String url) {
        fragment.currentUrl = url;
        return url;
    }

    public static long setLastSpeedSample(LivePlayerFragment fragment, long sample) {
        fragment.lastSpeedSample = sample;
        return sample;
    }

    // Looks the channels of a type up in the app cache, then the local cache, then the repository,
    // and records why loading failed when nothing was found.
    private List<LiveChannelInfo> getChannelsForType(String typeId) {
        // The app-wide cache wins whenever it holds a non-empty list for the type.
        Map<String, List<LiveChannelInfo>> cachedChannels = MainApp.getInstance().getChannelCache();
        if (cachedChannels != null) {
            List<LiveChannelInfo> cachedList = cachedChannels.get(typeId);
            if (cachedList != null && !cachedList.isEmpty()) {
                return cachedList;
            }
        }
        if (this.channelsByType == null) {
            this.channelsByType = new HashMap<>();
        }
        List<LiveChannelInfo> inMemoryList = this.channelsByType.get(typeId);
        if (inMemoryList != null && !inMemoryList.isEmpty()) {
            return inMemoryList;
        }
        // Non-empty results are cached per type. Empty or null ones are not, so the repository is
        // asked again next time.
        List<LiveChannelInfo> loadedList = this.channelRepository.getChannels(typeId);
        if (loadedList != null && !loadedList.isEmpty()) {
            this.channelsByType.put(typeId, loadedList);
        }
        // The favourite type leaves the failure code alone. For other types: nothing cached at all
        // gives MODE_NO_CACHE, a null result MODE_NOT_LOADED, and an empty one MODE_EMPTY.
        if (!typeId.equals("favorite_tid")) {
            if (this.channelsByType.isEmpty()) {
                this.channelLoadMode = MODE_NO_CACHE;
            } else if (loadedList == null) {
                this.channelLoadMode = MODE_NOT_LOADED;
            } else if (loadedList.isEmpty()) {
                this.channelLoadMode = MODE_EMPTY;
            } else {
                return loadedList;
            }
        }
        return loadedList;
    }

    /**
     * Applies the app's decode mode to the view: 0 keeps the current flag, 1 and 3 force hard, 2
     * forces soft, and other values change nothing.
     */
    private void applyHardDecodeSetting() {
        if (this.videoView == null) {
            return;
        }
        int decodeMode = MainApp.decodeMode;
        switch (decodeMode) {
            case 0:
                this.videoView.setIsHardDecode(MainApp.isHardDecode);
                break;
            case 1:
            case 3:
                MainApp.isHardDecode = true;
                this.videoView.setIsHardDecode(true);
                break;
            case 2:
                MainApp.isHardDecode = false;
                this.videoView.setIsHardDecode(false);
                break;
            default:
                break;
        }
    }

    public static void accessShowTip(LivePlayerFragment fragment, String text) {
        fragment.showTip(text);
    }

    public static LiveControl getLiveControl(LivePlayerFragment fragment) {
        return fragment.liveControl;
    }

    public static ChannelInfoAdapter getAdConfig(LivePlayerFragment fragment) {
        return fragment.adConfig;
    }

    public static void accessStopPlayback(LivePlayerFragment fragment) {
        fragment.stopPlayback();
    }

    // Turns a play URL into a local parallel-download URL, adding multiple_worker=1 when missing.
    public static String getParallelUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String workerUrl = uri.getQueryParameter("multiple_worker") == null
                ? uri.buildUpon().appendQueryParameter("multiple_worker", "1").build().toString() : url;
        return MediaEncHelper.get(context).getLocalDownUrlWithParallelForVod(workerUrl, 0, false, false);
    }

    public static LinearLayout getBackButtonLayout(LivePlayerFragment fragment) {
        return fragment.backButtonLayout;
    }

    public static ChannelInfoAdapter setAdConfig(LivePlayerFragment fragment, ChannelInfoAdapter config) {
        fragment.adConfig = config;
        return config;
    }

    public static void accessReloadCurrentChannel(LivePlayerFragment fragment) {
        fragment.playCurrentChannel();
    }

    /**
     * Gets a source to MSG_PLAY_LIVE. A source that must be fetched goes to SourceResolveTask
     * unless a play is already queued. Any other source is URL-decoded and sent at once, or after
     * 500 ms when the previous request was less than 500 ms ago.
     */
    private void schedulePlay(LiveSource source) {
        // The status is "b" from here until onPrepared sets "s".
        this.pendingSourceName = "b";
        if (source.hasSource() && source.needsFetch()) {
            if (this.handler.hasMessages(MSG_PLAY_LIVE)) {
                Log.e("ViviTV/LivePlayer", "mHandler.hasMessages(MSG_PLAY_LIVE)");
            } else {
                new SourceResolveTask().executeOnExecutor(MainApp.taskExecutor, new LiveSource[]{source});
            }
        } else {
            decodeSourceUrl(source);
            long cur = System.currentTimeMillis();
            // Requests closer than 500 ms apart are delayed so only the last one plays
            if (cur - this.lastPauseTime >= 500) {
                this.handler.sendMessage(this.handler.obtainMessage(MSG_PLAY_LIVE, source));
            } else {
                // Only the newest queued source survives. With requests at 0 ms and 200 ms, the
                // second removes the first and plays at 700 ms. lastPauseTime moves on every call,
                // so a steady stream of requests keeps pushing the play back.
                this.handler.removeMessages(MSG_PLAY_LIVE);
                this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_PLAY_LIVE, source), 500);
            }
            this.lastPauseTime = cur;
        }
    }

    public static ListView getTypeListView(LivePlayerFragment fragment) {
        return fragment.typeListView;
    }

    public static boolean accessIsMenuShowing(LivePlayerFragment fragment) {
        return fragment.isSettingsDialogShowing();
    }

    public static TextView getTipText(LivePlayerFragment fragment) {
        return fragment.tipText;
    }

    public static Handler getHandler(LivePlayerFragment fragment) {
        return fragment.handler;
    }

    public static void accessRunOnUi(LivePlayerFragment fragment, Runnable runnable) {
        fragment.runOnUi(runnable);
    }

    public static boolean isCountdownRunning(LivePlayerFragment fragment) {
        return fragment.adsLoaded;
    }

    /**
     * Fills the programme lines from the EPG store. The next and later lines are blanked first, so
     * old text never stays. A channel without current EPG blanks the first line too, and the later
     * line is set only when two upcoming items exist.
     */
    private static void bindEpgInfo(FragmentHomeLiveItemBinding binding, LiveChannelInfo source) {
        TextView currentText = binding.currentProgramText;
        if (currentText != null && source != null) {
            binding.nextProgramText.setText("");
            binding.laterProgramText.setText("");
            String channelId = String.valueOf(source.getvId());
            EpgItemInfo currentEpgInfo = EpgRepository.getInstance(MainApp.getInstance()).getCurrentEpg(channelId);
            if (currentEpgInfo == null) {
                currentText.setText("");
                return;
            }
            String info = String.format(Locale.CHINA, "%s   %s", currentEpgInfo.getPlayTime(), currentEpgInfo.getProgramName());
            currentText.setText(info);
            List<EpgItemInfo> list = EpgRepository.getInstance(MainApp.getInstance()).getUpcomingEpgs(channelId);
            if (list != null && list.size() > 0) {
                EpgItemInfo epgItemInfo = list.get(0);
                String strNext = String.format(Locale.CHINA, "%s   %s", epgItemInfo.getPlayTime(), epgItemInfo.getProgramName());
                binding.nextProgramText.setText(strNext);
                if (list.size() >= 2) {
                    EpgItemInfo priEpgItemInfo2 = list.get(1);
                    String strNext2 = String.format(Locale.CHINA, "%s   %s", priEpgItemInfo2.getPlayTime(), priEpgItemInfo2.getProgramName());
                    binding.laterProgramText.setText(strNext2);
                }
            }
        }
    }

    public static void accessRefreshStatus(LivePlayerFragment fragment) {
        fragment.setLoading(false);
    }

    /**
     * Hides the type list, channel list and back button (hideMenuPanels), not the control bar.
     */
    public static void hideControls(LivePlayerFragment fragment) {
        fragment.hideMenuPanels();
    }

    public static int getCountdown(LivePlayerFragment fragment) {
        return fragment.adCountdown;
    }

    public static boolean accessCanSwitch(LivePlayerFragment fragment) {
        return !fragment.isSwitching;
    }

    public static ImageView getAdBannerImage(LivePlayerFragment fragment) {
        return fragment.adBannerImage;
    }

    /**
     * This is a post-decrement, so it returns the value before decrementing. With adCountdown at 10,
     * it returns 10 and leaves 9.
     */
    public static int decrementCountdown(LivePlayerFragment fragment) {
        return fragment.adCountdown--;
    }

    /**
     * Only lists whose adapter implements ListSelectionAdapter get a highlight. loadChannelList
     * passes -1 when the channel is not in the list.
     */
    private void updateListSelection(ListView list, int pos) {
        ListSelectionAdapter listAdapter;
        if (list.getAdapter() instanceof ListSelectionAdapter) {
            listAdapter = (ListSelectionAdapter) list.getAdapter();
        } else {
            listAdapter = null;
        }
        if (listAdapter == null) {
            return;
        }
        listAdapter.setSelectedPosition(pos, list);
    }

    public static void accessUpdateClock(LivePlayerFragment fragment) {
        fragment.showPlayPosition();
    }

    public static EnhancedMarqueeTextView getMarqueeText(LivePlayerFragment fragment) {
        return fragment.marqueeTitle;
    }

    public static void accessOnTick(LivePlayerFragment fragment) {
        fragment.updateCacheInfo();
    }

    /**
     * Only the EPG item is kept; channelId is not used.
     */
    public static void accessShowEpgInfo(LivePlayerFragment fragment, EpgItemInfo info, String channelId) {
        fragment.currentEpg = info;
    }

    public static void accessUpdateChannelInfo(LivePlayerFragment fragment) {
        fragment.updateControlInfo();
    }

    public static void accessRefreshPlayback(LivePlayerFragment fragment) {
        fragment.startPlayback();
    }

    public static Map<String, String> getHeaders(Context context, String url) {
        return MediaEncHelper.get(context).getHeaders(url);
    }

    public static ChannelListAdapter getHomeChannelAdapter(LivePlayerFragment fragment) {
        return fragment.homeChannelAdapter;
    }

    public static ImageView getLogoImage(LivePlayerFragment fragment) {
        return fragment.logoImage;
    }

    public static void accessSetLoading(LivePlayerFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }

    public static void accessUpdateListSelection(LivePlayerFragment fragment, ListView list, int pos) {
        fragment.updateListSelection(list, pos);
    }

    public static View getOverlayView(LivePlayerFragment fragment) {
        return fragment.overlayView;
    }

    public static ChannelEventHub getEventHelper(LivePlayerFragment fragment) {
        return fragment.eventHelper;
    }

    public static HashMap getTypeIndexMap(LivePlayerFragment fragment) {
        return fragment.typeIndexMap;
    }

    public static void doHideCover(LivePlayerFragment fragment) {
        fragment.hideCover();
    }

    public static void doShowControls(LivePlayerFragment fragment) {
        fragment.showControls();
    }

    public static List getLiveTypes(LivePlayerFragment fragment) {
        return fragment.liveTypes;
    }

    public static TextView getStatusText(LivePlayerFragment fragment) {
        return fragment.statusText;
    }

    public static void doHideChannelListPanel(LivePlayerFragment fragment) {
        fragment.hideChannelListPanel();
    }

    public static int getChannelNum(LivePlayerFragment fragment) {
        return fragment.channelNum;
    }

    public static boolean setStatusFlag(LivePlayerFragment fragment, boolean flag) {
        fragment.statusFlag = flag;
        return flag;
    }

    /**
     * Slides the panel to 0 and shows the type list in place of the channel list.
     */
    private void hideChannelListPanel() {
        animateTranslation(panelLayout, 0.0F);
        this.setPanelVisibility(false);
    }

    public static void doRefreshDisplay(LivePlayerFragment fragment) {
        fragment.refreshDisplay();
    }

    public static int setChannelNum(LivePlayerFragment fragment, int number) {
        fragment.channelNum = number;
        return number;
    }

    /**
     * Toggles full screen only when a channel is selected.
     */
    private void refreshFocusList() {
        if (!hasValidChannel()) {
            return;
        }
        refreshDisplay();
    }

    /**
     * true shows the channel list and back button and hides the type list; false does the reverse.
     * INVISIBLE keeps their layout space, so the panel does not reflow.
     */
    private void setPanelVisibility(boolean showTypePanel) {
        this.channelListView.setVisibility(!showTypePanel ? View.INVISIBLE : View.VISIBLE);
        this.backButtonLayout.setVisibility(!showTypePanel ? View.INVISIBLE : View.VISIBLE);
        this.typeListView.setVisibility(showTypePanel ? View.INVISIBLE : View.VISIBLE);
    }

    public static int getChannelIndex(LivePlayerFragment fragment) {
        return fragment.channelIndex;
    }

    public static int getCurrentChannelVid(LivePlayerFragment fragment) {
        return fragment.currentChannelVid;
    }

    public static List getChannelList(LivePlayerFragment fragment) {
        return fragment.channelList;
    }

    public static int setCurrentChannelVid(LivePlayerFragment fragment, int id) {
        fragment.currentChannelVid = id;
        return id;
    }

    public static void doFocusChannelList(LivePlayerFragment fragment) {
        fragment.focusChannelList();
    }

    public static void doSelectChannelInType(LivePlayerFragment fragment, String typeId, int position) {
        fragment.selectChannelInType(typeId, position);
    }

    public static View.OnKeyListener getChannelKeyListener(LivePlayerFragment fragment) {
        return fragment.keyListener;
    }

    public static ListView getChannelListView(LivePlayerFragment fragment) {
        return fragment.channelListView;
    }

    /**
     * Password dialog shared by the channel prompts. Input type 129 is the text class with the
     * password variation, so the typed characters are masked.
     */
    public static final ConfirmDialog createPasswordDialog(Context context, Object userData, ConfirmDialog.Listener callback) {
        return (new ConfirmDialog.Builder(context))
                .setMessage(R.string.please_input_channel_password)
                .setInput(true, userData, 129)
                .setNegativeButton(R.string.confirm_dialog_return)
                .setPositiveButton(R.string.confirm_dialog_ok)
                .setPositiveListener(callback)
                .create();
    }

    public static long getLastClickTime(LivePlayerFragment fragment) {
        return fragment.lastClickTime;
    }

    public static HintToast getMessageToast(LivePlayerFragment fragment) {
        return fragment.messageToast;
    }

    /**
     * Maps each type id to its row. Null entries are skipped, and a repeated id keeps its last
     * row.
     */
    private void buildTypeIndex(List<LiveTypeInfo> types) {
        for (int i = 0; i < types.size(); i++) {
            LiveTypeInfo t = types.get(i);
            if (t != null && t.gettId() != null) {
                typeIndexMap.put(t.gettId(), i);
            }
        }
    }

    public static long setLastClickTime(LivePlayerFragment fragment, long time) {
        fragment.lastClickTime = time;
        return time;
    }

    public static ConfirmDialog getControlPanel(LivePlayerFragment fragment) {
        return fragment.controlPanel;
    }

    public static void verifyTypePassword(FragmentActivity activity, LiveTypeInfo info, PasswordVerifyFragment.VerifyCallback callback) {
        // Verification key per type: type id "5" gives "live_cht_5_lc".
        String identifier = String.format(Locale.CHINA, "live_cht_%s_lc", info.gettId());
        String password = info.getPassword();
        PasswordVerifyFragment.show(activity, identifier, password, callback);
    }

    public static View getContentView(LivePlayerFragment fragment) {
        return fragment.contentView;
    }

    public static void doPlaySource(LivePlayerFragment fragment, LiveSource source, boolean flag) {
        fragment.playSource(source, flag);
    }

    /**
     * Guards every channelList.get(channelIndex): the list is non-empty and the index lies inside
     * it.
     */
    private final boolean hasValidChannel() {
        List<LiveChannelInfo> channels = this.channelList;
        boolean valid = false;
        if (channels != null && channels.size() != 0) {
            int index = this.channelIndex;
            if (index >= 0 && index < this.channelList.size()) {
                valid = true;
            }
        }
        return valid;
    }

    public static String doGetChannelPassword(LivePlayerFragment fragment, LiveChannelInfo info) {
        return fragment.getChannelPassword(info);
    }

    public final void stopProgressTimer() {
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
            this.progressTimer = null;
        }
    }

    public boolean isGestureBlocked() {
        return false;
    }

    /**
     * The toast is built once and shown again on later calls.
     */
    public final void showCannotPlayToast() {
        if (this.loadingToast == null) {
            this.loadingToast = HintToast.make(getActivity(), R.string.tip_channel_can_not_play, 1);
        }
        this.loadingToast.show();
    }

    public final void postCannotPlayToast() {
        if (this.handler == null) {
            return;
        }
        // Posted through the handler, so it can be called from worker threads.
        this.handler.post(() -> this.showCannotPlayToast());
    }

    @Override
    public void onCompletion(Object player2) {
        Log.i("ViviTV/LivePlayer", "-------------onCompletion------------");
        // A live stream that completes is treated as an error 1.6 s later, and a newer completion
        // replaces the pending one. Playback mode skips this.
        if (!isPlayback()) {
            this.handler.removeMessages(MSG_PLAY_ERROR);
            Message message = this.handler.obtainMessage(MSG_PLAY_ERROR, player2);
            this.handler.sendMessageDelayed(message, 1600L);
        }
        if (!NetworkUtils.isConnected(getActivity())) {
            return;
        }
        // Reload the playback stream when a time-shift session has ended.
        if (this.isRefreshPending && this.mediaDuration > 0L) {
            // Requests the same offset again, since mediaDuration still holds the last time-shift
            // offset.
            this.fetchPlaybackUrl(this.mediaDuration);
        }
    }

    /**
     * 1 steps to the next ratio, 2 to the previous, and any other value re-applies the current
     * one. The label is shown as a tip and returned.
     */
    public String switchAspectRatio(int mode) {
        if (mode == 1) {
            this.aspectRatio = AspectRatio.next(this.aspectRatio);
        } else if (mode == 2) {
            this.aspectRatio = AspectRatio.previous(this.aspectRatio);
        }

        String formattedString = AspectRatioFormatter.format(getActivity(), this.aspectRatio);
        int dimension = getResources().getDimensionPixelSize(R.dimen.liveplayer_tipNormalSize);
        this.videoView.setAspectRatio(this.aspectRatio);
        // -2 is WRAP_CONTENT.
        this.windowLayoutParams.width = -2;
        this.windowLayoutParams.height = -2;
        this.showTipText(formattedString, dimension);
        return formattedString;
    }

    /**
     * Clears the drag state and the seek OSD. gestureMode itself is reset by the next ACTION_DOWN.
     */
    public final void resetGesture() {
        this.seekOffset = 0L;
        this.dragStartY = 0.0F;
        this.dismissEpgPopup();
    }

    /**
     * Empty input does nothing and the dialog stays. The right password opens the type and closes
     * the dialog; a wrong one shows a toast and keeps the dialog open.
     */
    public final void onTypePasswordConfirm(LiveTypeInfo type, int typeIndex, boolean showChannels, ConfirmDialog dialog, View which) {
        EditText inputText = dialog.getEditText();
        String password = inputText != null ? inputText.getText().toString() : "";
        if (inputText == null || TextUtils.isEmpty(password)) {
            return;
        }
        if (type.getPassword().equals(password)) {
            playTypeAt(type, typeIndex, showChannels);
            dialog.cancel();
        } else {
            HintToast.makeText(getContext(),
                getString(R.string.loginValid_passwordError),
                0).show();
        }
    }

    public final void showUpdateDataToast() {
        HintToast toast = new HintToast(this.getActivity());
        toast.setDuration(1);
        toast.setIcon(R.drawable.toast_smile);
        toast.setText(R.string.please_update_live_data);
        toast.show();
    }

    public boolean consumeGestureStart(DisplayMetrics metrics) {
        return false;
    }

    /**
     * Opens a type, through the verify page or an input dialog when it has a password. The set of
     * already verified types is not consulted here.
     */
    public void selectTypeWithPassword(LiveTypeInfo type, int typeIndex, boolean showChannels) {
        if (TextUtils.isEmpty(type.getPassword())) {
            playTypeAt(type, typeIndex, showChannels);
            return;
        }
        if (MainApp.useVerifyPage) {
            verifyTypePassword(getActivity(), type, new PasswordVerifyFragment.VerifyCallback() {
                @Override
                public void onVerified(PasswordVerifyFragment fragment) {
                    LivePlayerFragment.this.playTypeAt(type, typeIndex, showChannels);
                }
            });
            return;
        }
        ConfirmDialog.Listener callback = (dialog, which) -> onTypePasswordConfirm(type, typeIndex, showChannels, dialog, which);
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getContext());
        // "vod" is the dialog's input data, and 129 masks the input.
        builder.setMessage(R.string.user_accountPasswordHint)
                .setInput(true, "vod", 129);
        builder.setNegativeButton(R.string.confirm_dialog_return).setPositiveButton(R.string.confirm_dialog_ok);
        builder.setPositiveListener(callback);
        ConfirmDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onPlayerEvent(IVideoPlayer player, String category, String action, Object data) {
        String str = category;
        String action2 = action;
        // The end of a buffering stint feeds the EPG loader for the playing channel (null without
        // one) and shows programmes now and again once loading finishes. Other events go to the
        // global dispatcher and the log.
        if ("LiveBufStintEnd".equals(str) && (data instanceof BufferEvent)) {
            this.epgLoader.setChannel(this.hasValidChannel() ? this.channelList.get(this.channelIndex) : null);
            this.epgLoader.setOnLoaded(() -> runOnUi(this::showProgrammes));
            this.epgLoader.handleBufferEvent((BufferEvent) data);
            showProgrammes();
        } else {
            PlayerEventDispatcher.getInstance().dispatch(player, category, action, data);
            if (str != null && action2 != null) {
                AppLog.log(str + action2);
            }
        }
    }

    /**
     * False whenever the host activity is gone, finishing or destroyed, or the fragment is not
     * attached. Every async callback checks it before touching views.
     */
    public final boolean isFragmentValid() {
        if (getActivity() == null || getActivity().isFinishing() ||
                getActivity().isDestroyed() || !isAdded() || isDetached()) {
            Log.w("LivePlayerFragment", "Fragment not in valid state");
            return false;
        }
        return true;
    }

    /**
     * Lists the type's channels. With showChannels it also slides the panel left by the type
     * list's width to show them, or says that the type has no channels.
     */
    public void playTypeAt(LiveTypeInfo type, int typeIndex, boolean showChannels) {
        if (type == null) {
            return;
        }
        this.onTypeSelected(type);
        if (showChannels) {
            List<LiveChannelInfo> channels = this.channelList;
            if (channels != null && !channels.isEmpty()) {
                this.setPanelVisibility(true);
                animateTranslation(panelLayout, -typeListView.getWidth());
            } else {
                int i = ChannelRepository.count();
                if (i != 0) {
                    this.channelLoadMode = ChannelRepository.defaultNum;
                }
                // A failure code is appended in brackets, so mode 103 shows "(103)" after the
                // text. Mode 0 appends nothing.
                HintToast.make(getActivity(), getString(R.string.live_no_channels) + (channelLoadMode == 0 ? "" : TextUtil.concat("(" + channelLoadMode, ")")), 0).show();
            }
        }
    }

    /**
     * Always animates from 0, not from the current offset, so target 0 snaps the panel back.
     */
    public void animateTranslation(View view, float target) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0.0F, target);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator);
        animatorSet.start();
    }

    public final void noOp() {}

    /**
     * Drives gestures from raw touch events. Moves pick one gestureMode (1 volume, 2 brightness, 3
     * source swipe, 4 time-shift drag, 5 playback seek), and later moves keep that mode. A release
     * with the mode still 0 is a tap. Returns true while a gesture is active.
     */
    public boolean handleTouch(MotionEvent event) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (gestureRange == 0) {
            gestureRange = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        // f is the vertical and f2 the horizontal offset from the ACTION_DOWN point;
        // gestureStartY holds the raw Y there.
        float f = event.getRawY() - gestureStartY;
        float f2 = event.getRawX() - gestureStartX;
        // Horizontal drag distance in centimetres.
        float f3 = f2 / displayMetrics.xdpi * 2.54f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                gestureMode = 0;
                // Stream 3 is STREAM_MUSIC. The volume drag works relative to this value.
                startVolume = (float) audioManager.getStreamVolume(3);
                gestureStartX = event.getRawX();
                gestureStartY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move steeper than 2:1 counts as vertical: 300 px down against 100 px across is
                // 3. A move with no horizontal part gives an infinite ratio and also counts.
                if (Math.abs(f / f2) > 2.0f) {
                    // Volume on the right half, or anywhere while controlsVisible is false.
                    // Brightness on the left half while it is true.
                    if (!this.controlsVisible || gestureStartX > (float) (displayMetrics.widthPixels / 2)) {
                        adjustVolumeBy(f);
                    }
                    if (this.controlsVisible && gestureStartX < (float) (displayMetrics.widthPixels / 2)) {
                        adjustBrightness(f);
                    }
                }
                // The horizontal part goes to the playback seek, the time-shift drag or a source
                // swipe, depending on mode and settings.
                if (isPlayback()) {
                    handleSeekGesture(event, Math.abs(f / f2), event.getRawX() - gestureStartX, f2);
                } else if (MainApp.dragSeekEnabled) {
                    seekByDrag(event, Math.abs(f / f2), event.getRawX() - gestureStartX, f2);
                } else {
                    onSourceGesture(Math.abs(f / f2), f3, false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                resetGesture();
                break;
            case MotionEvent.ACTION_UP:
                gestureStartX = event.getRawX();
                gestureStartY = event.getRawY();
                // A tap: in the upper three quarters, the right half toggles the menu and the left
                // half the channel list dialog. The bottom quarter hides the bar.
                if (gestureMode == 0) {
                    if (consumeGestureStart(displayMetrics)) {
                        return true;
                    }
                    if (gestureStartY < (float) ((displayMetrics.heightPixels * 3) / 4)) {
                        if (gestureStartX > (float) (displayMetrics.widthPixels / 2)) {
                            handleBackKey();
                        } else {
                            handleLeftTap();
                        }
                    } else {
                        handleBottomTap();
                    }
                }
                // A finished drag is committed: mode 4 asks for the time shift and mode 5 seeks
                // the playback.
                if (gestureMode == 4) {
                    commitSeekOffset();
                } else if (gestureMode == 5) {
                    seekToMediaPosition();
                }
                resetGesture();
                break;
        }
        // Returning true keeps the container's click, and so the double click for full screen,
        // from firing after a drag.
        if (this.gestureMode != 0) {
            return true;
        }
        return false;
    }

    /**
     * Shows the countdown ad: the layout, the starting count from the ad's remainingTimes, and the
     * image scaled into 75% of the screen. A daemon timer then sends MSG_AD_COUNTDOWN every
     * second, starting 1 s later.
     */
    public final void showAdvertise() {
        this.channelTipLayout.setVisibility(View.VISIBLE);
        this.adsLoaded = true;
        // The ad's remaining count replaces adCountdown and is shown as the starting countdown
        // value.
        this.adCountdown = this.advertise.remainingTimes;
        TextView remainingTimesText = (TextView) this.rootView.findViewById(R.id.vod_advertise_remainingTimes);
        if (remainingTimesText != null) {
            remainingTimesText.setText(String.valueOf(this.adCountdown));
        }

        ImageView adImageView = (ImageView) this.rootView.findViewById(R.id.vod_advertise_img);

        // A 1920x1080 screen gives a 1440x810 box.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int aimgWidth = (int) (screenWidth * 0.75f);
        int aimgHeight = (int) (screenHeight * 0.75f);
        Picasso.with(getActivity())
                .load(this.advertise.imageUrl)
                .resize(aimgWidth, aimgHeight)
                .centerInside()
                .into(adImageView);

        this.adTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 50;
                LivePlayerFragment.getHandler(LivePlayerFragment.this).sendMessage(msg);
            }
        };
        this.adTimer = new Timer("advertiseCountertask", true);
        this.adTimer.schedule(this.adTimerTask, 1000L, 1000L);
    }

    /**
     * PlayerUtils is set up only when MainApp enables it.
     */
    public final void initPlayerUtils() {
        if (!MainApp.playerUtilsEnabled) {
            return;
        }
        PlayerUtils.init(getActivity(), false);
    }

    /**
     * Ends a playback seek drag by seeking to the OSD's chosen position and closing it. Outside
     * playback mode nothing happens.
     */
    public final void seekToMediaPosition() {
        if (this.backwardOsd != null) {
            if (this.isPlayback()) {
                long pos = this.backwardOsd.getSeekPosition();
                this.videoView.seekTo(pos);
                this.dismissPopup(this.backwardOsd);
            }
        }
    }

    /**
     * The title offers the opposite of the channel's current state.
     */
    public final void updateFavoriteText() {
        if (!hasValidChannel()) {
            return;
        }
        if (channelList.get(channelIndex).isFavorite()) {
            this.channelMenu.setTitle(getString(R.string.current_collect_cancel));
        } else {
            this.channelMenu.setTitle(getString(R.string.player_menu_fav_text));
        }
    }

    /**
     * Echoes the typed number. A leading 0 with a previous channel switches back to it; 1 to 9999
     * shows in the big tip; anything else shows a blank tip.
     */
    public void onDigitInput(int number) {
        int textSize = getResources().getDimensionPixelSize(R.dimen.liveplayer_tipBigSize);
        if (number == 0) {
            if (this.channelNum > 0) {
                this.playLastChannel();
                return;
            }
        } else {
            if (number <= 9999) {
                this.showTipText("" + number, textSize);
                return;
            }
        }
        this.showTipText(" ", textSize);
    }

    public boolean handleBottomTap() {
        this.hideControlsIfPlaying();
        return true;
    }

    /**
     * Steps down the list. Past the last channel of a type it moves to the first channel of the
     * next type, or stays when there is none. The watch time of the channel being left is reported
     * first.
     */
    public final void playNextChannel() {
        if (!hasValidChannel()) {
            return;
        }
        int index = 0;
        this.sourceRetryCount = 0;
        if (this.durationMs != 0L) {
            this.bufferedMs = System.currentTimeMillis();
            reportPlayDuration(this.channelList.get(this.channelIndex).getvId());
        }
        String typeId = this.channelListDialog.getCurrentTypeId();
        List<LiveChannelInfo> channels;
        if (this.channelIndex < this.channelList.size() - 1) {
            // channelNum keeps the number of the channel being left, which playLastChannel returns
            // to.
            this.channelNum = this.channelList.get(this.channelIndex).getNum();
            index = this.channelIndex + 1;
            channels = this.channelList;
        } else {
            // The last channel of this type was reached: continue with the next type.
            ChannelListDialog.TypeGroup group = this.channelListDialog.getNextTypeGroup();
            if (group == null) {
                return;
            }
            typeId = group.getType().gettId();
            Log.e(getClass().getSimpleName(), "tidTo:" + typeId);
            channels = group.getChannels();
        }
        playChannelAt(index, channels, typeId);
    }

    /**
     * Asks the stream server for a stream backTimeMs behind live and plays it. Nothing happens for
     * 0, without a channel EPG id, or without a server host for the current source.
     */
    public final void fetchPlaybackUrl(final long backTimeMs) {
        if (!this.isFragmentValid()) {
            return;
        }
        if (backTimeMs == 0) {
            return;
        }
        if (!hasValidChannel()) {
            return;
        }
        final LiveChannelInfo channel = this.channelList.get(this.channelIndex);
        if (channel == null || TextUtils.isEmpty(channel.getEpgId())) {
            return;
        }
        final String host = LiveConfig.getInstance().getStreamServerHost(this.currentSource.getUrl());
        if (TextUtils.isEmpty(host)) {
            HintToast.make(getActivity(), R.string.parse_stream_srv_host_err, 0).show();
            return;
        } else {
            new AsyncTask<Void, Integer, Boolean>() {

                public int errorCode = 0;
                public MaterialDialog dialog;
                public String tid;
                public long lastTs;
                public String errorMessage;

                @Override
                public void onPreExecute() {
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    dialog = new MaterialDialog.Builder(getActivity())
                            .content(R.string.loading, false).progress(true, 100).build();
                    dialog.show();
                }

                @Override
                public Boolean doInBackground(Void... v) {
                    String url = String.format(Locale.CHINA, "%slive_back/%s?backtime=%d", host,
                            channel.getEpgId(), backTimeMs / 1000);
                    try {
                        HttpResponse response = HttpClient.request(url, false);
                        if (response == null) {
                            // Local codes: -999 no response, -998 empty path, -997 parse or
                            // network exception. Server codes are passed through.
                            errorCode = -999;
                            return false;
                        }
                        if (!"success".equals(response.getStatus())) {
                            errorCode = response.getCode();
                            return false;
                        }

                        JSONObject json = new JSONObject(response.getRawData());
                        errorCode = json.getInt("code");
                        if (errorCode != 0) {
                            errorMessage = json.has("message") ? json.getString("message") : null;
                            return false;
                        }

                        JSONObject data = json.getJSONObject("data");
                        tid = data.getString("m3u8_path");
                        lastTs = data.getLong("last_ts_time");
                        if (TextUtils.isEmpty(tid)) {
                            errorCode = -998;
                            return false;
                        }
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorCode = -997;
                        return false;
                    }
                }

                @Override
                public void onPostExecute(Boolean success) {
                    DialogUtils.dismiss(dialog);
                    if (!isFragmentValid()) {
                        return;
                    }
                    if (!success) {
                        String message = errorMessage;
                        // The server's message is preferred. Otherwise the code is appended to the
                        // generic text.
                        if (TextUtils.isEmpty(message)) {
                            message = getString(R.string.get_playback_url_err_with_code) + errorCode;
                        }
                        HintToast.makeText(getActivity(), message, 0).show();
                        return;
                    }

                    // Marks the time shift active and stores its path, the server's last segment
                    // time and the offset. Later shifts and error replays need all three.
                    LivePlayerFragment.setSwitchingChannel(LivePlayerFragment.this, true);
                    channelNumberText.setVisibility(View.VISIBLE);
                    currentTypeId = tid;
                    lastUpdateTime = lastTs;
                    mediaDuration = backTimeMs;
                    playUrl(currentTypeId);
                }
            }.executeOnExecutor(MainApp.taskExecutor);
        }
    }

    /**
     * Shows the control bar and, for a positive number, sets its channel number.
     */
    public void updateLiveControl(int number) {
        LiveControl control = this.liveControl;
        if (control == null) {
            return;
        }
        control.show();
        if (number > 0) {
            this.liveControl.setChannelNum(String.valueOf(number));
        }
    }

    public boolean handleLeftTap() {
        this.toggleSettingsDialog();
        return true;
    }

    /**
     * Moves to the channel's next source, wrapping from the last to 0: with 3 sources, index 2
     * goes to 0. A single-source channel counts a retry and restarts source 0.
     */
    public void switchSource() {
        if (!hasValidChannel()) {
            return;
        }
        LiveChannelInfo info = this.channelList.get(this.channelIndex);
        LiveSource sourceUrl;
        if (info.getLiveSources().length > 1) {
            this.sourceRetryCount = 0;
            if (this.durationMs != 0L) {
                this.bufferedMs = System.currentTimeMillis();
                reportPlayDuration(this.channelList.get(this.channelIndex).getvId());
            }
            // Move on to the next source, wrapping around to the first one.
            int index;
            if (info.getLastSource() < info.getLiveSources().length - 1) {
                index = info.getLastSource() + 1;
                info.setLastSource(index);
            } else {
                info.setLastSource(0);
                index = info.getLastSource();
            }
            sourceUrl = info.getSourceUrl(index);
        } else {
            this.sourceRetryCount++;
            if (this.durationMs != 0L) {
                this.bufferedMs = System.currentTimeMillis();
                reportPlayDuration(this.channelList.get(this.channelIndex).getvId());
            }
            sourceUrl = info.getSourceUrl(0);
        }
        playChannel(info, sourceUrl, false);
    }

    /**
     * Turns seekOffset into a time shift. A backward shift goes at least minShiftMillis. A forward
     * shift within a time shift goes to mediaDuration minus at least minShiftMillis, and reaching
     * 0 returns to live. Outside a time shift the offset goes straight to seekShiftTo; inside one,
     * the server clock corrects for the stream's lag.
     */
    public final void commitSeekOffset() {
        if (canShift() && this.seekOffset != 0L && hasValidChannel()) {
            if (TextUtils.isEmpty(channelList.get(channelIndex).getEpgId())) {
                HintToast.make(getActivity(), getString(android.media.ViviTV.R.string.tip_no_shifting_config), 0).show();
                return;
            }
            long offset = this.seekOffset;
            long shift;
            boolean backward;
            if (offset < 0L) {
                // shifting backwards goes at least the minimum distance
                shift = Math.abs(offset);
                long minShift = minShiftMillis;
                if (shift < minShift) {
                    shift = minShift;
                }
                backward = true;
            } else {
                // With mediaDuration 600000 and offset 15000, the forward step becomes 60000 and
                // the new offset 540000.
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
            // Not in a time shift yet, so the rounded offset is used as it is.
            if (mediaDuration <= 0L) {
                seekShiftTo(roundedShift, true);
                return;
            }
            String host = LiveConfig.getInstance().getStreamServerHost(currentSource.getUrl());
            if (TextUtils.isEmpty(host)) {
                HintToast.make(getActivity(), android.media.ViviTV.R.string.parse_stream_srv_host_err, 0).show();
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
                        HttpResponse response = HttpClient.request(url, false);
                        if (response == null) {
                            // Codes: -899 no response, -898 missing or non-positive time, -897
                            // exception.
                            errorCode = -899;
                            return Boolean.FALSE;
                        }
                        if (!"success".equals(response.getStatus())) {
                            errorCode = response.getCode();
                            return Boolean.FALSE;
                        }
                        JSONObject object = new JSONObject(response.getRawData());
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
                    DialogUtils.dismiss(dialog);
                    if (!isFragmentValid()) {
                        return;
                    }
                    if (!success) {
                        HintToast.make(LivePlayerFragment.this.getActivity(),
                                LivePlayerFragment.this.getString(android.media.ViviTV.R.string.get_time_failed_with_error_code)
                                + errorCode, 0).show();
                        return;
                    }
                    long serverSeconds = serverTime;
                    long lastUpdate = LivePlayerFragment.getLastUpdateTime(LivePlayerFragment.this);
                    LivePlayerFragment fragment = LivePlayerFragment.this;
                    // how far the stream lags behind the server clock, in seconds
                    long lagSeconds = serverSeconds - (fragment.mediaDuration / 1000L + lastUpdate) - 35L;
                    // Server time 10000 s, a 300 s shift and a last segment time of 9600 s give
                    // 10000 - 9900 - 35 = 65 s. Negative results become 0.
                    if (lagSeconds <= 0L) {
                        lagSeconds = 0L;
                    }
                    long remaining;
                    try {
                        long position = fragment.videoView.getCurrentPosition();
                        long duration = LivePlayerFragment.this.videoView.getDuration();
                        long left = duration - position;
                        // Time left in the shifted stream, or its whole duration when the position
                        // is at or past the end. A player that cannot report either stops the
                        // shift with a toast.
                        remaining = left > 0L ? left : duration;
                    } catch (Exception e) {
                        e.printStackTrace();
                        HintToast.make(LivePlayerFragment.this.getActivity(),
                                android.media.ViviTV.R.string.get_player_argument_failed, 0).show();
                        return;
                    }
                    boolean backwardShift = isBackward;
                    long lagMillis = lagSeconds * 1000L;
                    // A backward shift adds the lag and the remaining time to the new offset; a
                    // forward one adds only the lag.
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
            }.executeOnExecutor(MainApp.taskExecutor, new Void[0]);
        }
    }

    @Override
    public void onLoadingProgress(float progress, String text) {
        // Loading progress text goes to the speed text view, if it exists.
        TextView statusText = this.statusText;
        if (statusText == null) {
            return;
        }
        statusText.setText(text);
    }

    public void dismissMenu() {
        channelListDialog.dismiss();
    }

    public boolean handleBackKey() {
        toggleInfoPopup();
        return true;
    }

    /**
     * Tells listeners, newest first, about the playing channel with the opposite of its stored
     * favourite flag. Nothing happens when the list is empty or its first entry is null.
     */
    public final void notifyFavoriteChanged() {
        if (hasValidChannel()) {
            List<LiveListener> list = listeners;
            if (list != null && list.size() != 0 && listeners.get(0) != null) {
                LiveChannelInfo info = channelList.get(channelIndex);
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    listeners.get(i).onFavoriteChanged(info, !info.isFavorite());
                }
            }
        }
    }

    /**
     * A forward target under 120 s returns to live, and a backward one of 10 s or less is ignored.
     * Otherwise the stream is fetched at once (the first time with an exit hint), or after a
     * confirm dialog when confirmBeforeShifting is set.
     */
    public final void seekShiftTo(long offset, boolean backward) {
        long abs = Math.abs(offset);
        if (!canShift()) {
            return;
        }
        if (!backward && abs < 120000L) {
            refreshIfPending();
            return;
        }
        if (backward && abs <= 10000L) {
            return;
        }
        if (!confirmBeforeShifting) {
            if (showExitTip) {
                showExitTip = false;
                HintToast.make(getActivity(), android.media.ViviTV.R.string.tip_exit_live_shifting_oper, 1).show();
            }
            fetchPlaybackUrl(offset);
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        new ConfirmDialog.Builder(getActivity()).setMessage(android.media.ViviTV.R.string.confirm_live_shifting_with_oper_guide)
                .setNegativeButton(android.media.ViviTV.R.string.cancel).setPositiveButton(android.media.ViviTV.R.string.ok)
                .setPositiveListener(new ConfirmDialog.Listener() {
            @Override
            public void onClick(ConfirmDialog dialog, View view) {
                LivePlayerFragment.this.fetchPlaybackUrl(offset);
            }
        }).create().show();
    }

    @Override
    public boolean onPlayerInfo(Object player, int what, int extra) {
        // Every info event is logged with the player, or "NMP" for none.
        AppLog.log(String.format(Locale.CHINA, "ON_INFO_%s_WT_%d_ex_%d", player == null ? "NMP" : player.toString(),
                Integer.valueOf(what), Integer.valueOf(extra)));
        // -700001: buffering started, -700002: buffering ended
        if (what == -700001) {
            PlaybackTracker.getInstance().onBufferingStart(player);
            Log.i("ViviTV/LivePlayer", "onInfo: (MEDIA_INFO_BUFFERING_START)");
            // The loading bar appears only if buffering lasts 1 s. A buffering end before then
            // removes the message.
            handler.sendEmptyMessageDelayed(MSG_INITIALIZED, 1000L);
            View control = liveControl;
            if (control != null && !control.isShown()) {
                showOsdIfEnabled(false);
                liveControl.showBuffering();
            }
            handler.removeCallbacks(bufferingTimeoutTask);
            // Buffering longer than 10 s reports an error through bufferingTimeoutTask. Each
            // buffering start restarts the timer.
            handler.postDelayed(bufferingTimeoutTask, 10000L);
        } else if (what == -700002) {
            PlaybackTracker.getInstance().onBufferingEnd(player);
            Log.i("ViviTV/LivePlayer", "onInfo: (MEDIA_INFO_BUFFERING_END)");
            handler.sendEmptyMessage(MSG_HIDE_CONTROLS);
            handler.removeMessages(MSG_INITIALIZED);
            View control = liveControl;
            if (control != null && control.isShown()) {
                hideControlsIfPlaying();
            }
            handler.removeCallbacks(bufferingTimeoutTask);
        }
        // Event -700005 hides the control bar and cancels the timeout.
        if (what == -700005) {
            handler.sendEmptyMessage(MSG_HIDE_LIVE_CONTROL);
            handler.removeCallbacks(bufferingTimeoutTask);
        }
        return false;
    }

    public void hideMenuSafely() {
        DialogUtils.dismiss(channelListDialog);
    }

    /**
     * Remote keys while playing. Back during a time shift asks to go live (OK) or exit (neutral).
     * Center opens the channel dialog, and digits type a number. Arrows switch channels or
     * sources, or seek. Colour keys pick the last channel, info, the OSD and the aspect ratio.
     * Back closes overlays, then the bar, then exits.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && isRefreshPending) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity())
                    .setMessage(android.media.ViviTV.R.string.are_you_sure_exit_live_shifting)
                    .setNegativeButton(android.media.ViviTV.R.string.cancel)
                    .setNeutralButton(android.media.ViviTV.R.string.exit_live_activity)
                    .setPositiveButton(android.media.ViviTV.R.string.ok);
            LivePlayerFragment fragment = this;
            builder.setNeutralListener((dialog, view) -> fragment.exitApp());
            builder.setPositiveListener((dialog, view) -> fragment.refreshIfPending()).create().show();
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && event.getRepeatCount() == 0) {
            // In playback mode the video pauses behind the dialog and the pause indicator shows.
            if (isPlayback()) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                showLoading();
            }
            sendPlayMessage();
            return true;
        }
        if (onDigitKey(keyCode, event)) {
            return true;
        }
        // Menu toggles the popup, but the method still returns false at the end.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) {
            toggleInfoPopup();
        } else {
            // up key
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP
                    && event.getRepeatCount() == 0) {
                // channelKeyMode 0 makes Up the next channel and Down the previous one. Any other
                // value swaps them.
                if (MainApp.channelKeyMode == 0) {
                    playNextChannel();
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
                    playNextChannel();
                }
                return true;
            }
            // left key
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                return handleSideKey(event, true);
            }
            // right key
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return handleSideKey(event, false);
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_PROG_BLUE) {
                playLastChannel();
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (keyCode == KeyEvent.KEYCODE_PROG_RED || keyCode == KeyEvent.KEYCODE_STAR)) {
                if (!liveControl.isShown()) {
                    showCurrentChannelInfo();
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
            // Yellow steps the aspect ratio and leaves the key unconsumed.
            if (keyCode == KeyEvent.KEYCODE_PROG_YELLOW) {
                switchAspectRatio(DIRECTION_NEXT);
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (hideOverlays()) {
                    return true;
                }
                // With the bar up, Back only arms its hide after 3 s. Otherwise the exit steps
                // run.
                if (isControlShown()) {
                    hideControlsDelayed(3000);
                } else {
                    handleExit();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Left and right keys, with left passed as true.
     */
    public final boolean handleSideKey(KeyEvent event, boolean left) {
        // Only key downs act here. Key ups are left to onSeekKey.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // In playback mode left and right drive the seek OSD. With leftRightSeek on, they build a
        // time-shift offset instead.
        if (isPlayback()) {
            showSeekOsd(event);
            return true;
        }
        if (MainApp.leftRightSeek) {
            handleSeekKey(event);
            return true;
        }
        if (MainApp.leftRightKeyMode == 0 && !MainApp.leftRightSwitchesSource) {
            // Left lowers the volume (direction 0) and Right raises it (direction 1).
            adjustVolume(left ? 0 : 1);
        } else {
            // A single-source channel with the hint on consumes the key without switching.
            if (isSingleSourceChannel()) {
                return true;
            }
            // Left moves to the next source and Right moves to the previous one.
            if (left) {
                switchSource();
            } else {
                autoSwitch();
            }
        }
        return true;
    }

    /**
     * Binds the media session on first use when MainApp provides one, then plays the channel at
     * channelIndex.
     */
    public void initPlayer() {
        if (!initialized && (mediaSession = MainApp.getPlayerSession()) != null) {
            bindMediaSession();
        }
        playCurrentChannel();
    }

    /**
     * Exceptions from dismiss are ignored.
     */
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

    /**
     * Hides the bar only while the video plays, so it stays up during buffering and pause.
     */
    public boolean hideControlsIfPlaying() {
        View control = liveControl;
        if (control == null) {
            return false;
        }
        if (control.isShown() && videoView.isPlaying()) {
            liveControl.hide();
            return true;
        }
        return false;
    }

    /**
     * Finds, in the channel's playback list for the hour's date, the first item starting at or
     * after the next hour, then plays it. Hour 14 picks the first item at 15:00 or later, and hour
     * 23 ends with a toast because the day is over.
     */
    @Deprecated
    public final void loadPlaybackForHour(PlaybackHour hour) {
        if (hour == null) {
            return;
        }
        LiveChannelInfo channel = hour.getChannel();
        int hourOfDay = PlaybackHour.getHour(hour);
        if (channel == null) {
            HintToast.make(getActivity(), android.media.ViviTV.R.string.tips_has_no_channel_info, 0).show();
            return;
        }
        if (hourOfDay < 0) {
            HintToast.make(getActivity(), android.media.ViviTV.R.string.tips_has_no_hour_info, 0).show();
            return;
        }
        int nextHour = hourOfDay + 1;
        if (nextHour >= 24) {
            HintToast.make(getActivity(), android.media.ViviTV.R.string.tips_playback_of_today_has_end, 0).show();
            return;
        }
        // onLoaded runs first and stores the match; onFinished acts on it.
        new PlaybackListLoader(getActivity(), String.valueOf(channel.getvId()), channel.getPlaybackMetaUrl()) {
            public EpgItemInfo matchedItem;

            @Override
            public void onLoaded(List<EpgItemReviewInfo> list, boolean daySequenceMode) {
                if (list == null) {
                    return;
                }
                String playDate = hour.getPlayDate();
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
                if (!isFragmentValid()) {
                    return;
                }
                EpgItemInfo item = matchedItem;
                if (item == null) {
                    String text = LivePlayerFragment.this.getString(android.media.ViviTV.R.string.tips_has_no_playback_info_hour);
                    HintToast.make(LivePlayerFragment.this.getActivity(),
                            TextUtil.concat(text, ":").append(nextHour).toString(), 0).show();
                    return;
                }
                LivePlayerFragment.this.updateEpgEndTime(item);
            }
        }.executeOnExecutor(MainApp.taskExecutor, new Void[0]);
    }

    /**
     * Plays an EPG playback URL with the current source's settings. Storing the URL in playbackUrl
     * switches to playback mode. The loading bar shows now and is forced off after 30 s at most.
     */
    public final void playEpgStream(EpgItemInfo info, String url) {
        if (info != null && !TextUtils.isEmpty(url)) {
            currentEpg = info;
            playbackUrl = url;
            applyDecodeMode(url);
            try {
                // The URL goes on a copy of currentSource, which keeps the live source for going
                // back.
                LiveSource source = currentSource.copy();
                source.setUrl(url);
                PlayUrl playUrl = resolveStreamUrl(getActivity(), source);
                videoView.pause();
                applyHardDecode();
                videoView.setIsLivePlayback(true);
                videoView.setVideoURI(Uri.parse(playUrl.getUrl()));
                videoView.start();
                handler.sendEmptyMessage(MSG_INITIALIZED);
                handler.removeMessages(MSG_HIDE_CONTROLS);
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 30000L);
                hideTipView();
            } catch (Exception e) {
                // Failures, a missing currentSource included, are only printed.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void requestPanelFocus() {
        if (rootView == null) {
            return;
        }
        // In key mode a visible fullscreen button that accepts focus wins. Otherwise, with both the
        // back button layout and the category list visible, the back button layout gets focus only
        // while panelLayout is translated. With only the back button layout visible it gets
        // focus, and in every other case the category list does.
        if (!MainApp.touchMode) {
            View image = this.fullscreenButton;
            if (image != null && image.getVisibility() == View.VISIBLE && this.fullscreenButton.requestFocus()) {
                return;
            }
        }
        ((backButtonLayout.getVisibility() == View.VISIBLE && typeListView.getVisibility() == View.VISIBLE
                ? (int) panelLayout.getTranslationX() != 0
                : backButtonLayout.getVisibility() == View.VISIBLE)
                ? backButtonLayout : typeListView).requestFocus();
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

    /**
     * Positions the logo ad and loads its image at 36 dp square with the ad's transparency.
     */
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
        // Both times are needed; otherwise nothing is requested.
        if (!TextUtils.isEmpty(playTime) && !TextUtils.isEmpty(endTime)) {
            // an item that ends at its start time or on the next day ends at 23:59
            if (endTime.equals(playTime) || item.isEndTimeAtNextDay()) {
                AppLog.log("reset end time 23:59");
                endTime = "23:59";
            }
            requestEpgPlayback(item, playTime, endTime);
        }
    }

    /**
     * Vertical drag on the left half. The first use loads the system brightness. The change is 7%
     * of full brightness per gesture range dragged, clamped to 0.01 to 1.
     */
    public final void adjustBrightness(float distance) {
        int type = gestureMode;
        if (type != 0 && type != 2) {
            return;
        }
        if (gestureEnabled) {
            loadBrightness();
        }
        gestureMode = 2;
        // Dragging 500 px up (distance -500) with a range of 1000 adds 0.035.
        float delta = -distance / gestureRange * 0.07F;
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        attributes.screenBrightness = Math.min(Math.max(attributes.screenBrightness + delta, 0.01F), 1.0F);
        getActivity().getWindow().setAttributes(attributes);
        int textSize = getResources()
                .getDimensionPixelSize(android.media.ViviTV.R.dimen.liveplayer_tipSmallSize);
        // The tip shows brightness on a 0 to 15 scale, so 0.5 shows 8.
        showTipText(getString(android.media.ViviTV.R.string.brightness) + "\u00a0"
                + Math.round(attributes.screenBrightness * 15.0F), textSize);
    }

    /**
     * Saves a view's visibility, enabled and clickable state in its tags, then hides and disables
     * it.
     */
    public static void hideSavingState(View view) {
        view.setTag(android.media.ViviTV.R.id.tag_visibility, Integer.valueOf(view.getVisibility()));
        view.setTag(android.media.ViviTV.R.id.tag_enabled, Boolean.valueOf(view.isEnabled()));
        view.setTag(android.media.ViviTV.R.id.tag_clickable, Boolean.valueOf(view.isClickable()));
        view.setVisibility(View.GONE);
        view.setEnabled(false);
        view.setClickable(false);
    }

    // hides the panel views and keeps their previous state in view tags
    public final void hidePanelViews() {
        View layout = this.panelLayout;
        if (layout != null) {
            hideSavingState(layout);
        }
        View categoryList = this.typeListView;
        if (categoryList != null) {
            View focusableList = this.typeListView;
            // The type list's focusability is saved as well, so restoreViewStates can give it
            // back.
            focusableList.setTag(android.media.ViviTV.R.id.tag_focusable, Boolean.valueOf(focusableList.isFocusable()));
            hideSavingState(categoryList);
            this.typeListView.setFocusable(false);
        }
        View channels = this.channelListView;
        if (channels != null) {
            hideSavingState(channels);
            // The back button layout is hidden without saving its state, and only when the channel
            // list exists.
            backButtonLayout.setVisibility(View.GONE);
        }
        View image = this.fullscreenButton;
        if (image != null) {
            // Only the button's visibility and enabled state are saved, and it stays clickable.
            image.setTag(android.media.ViviTV.R.id.tag_visibility, Integer.valueOf(image.getVisibility()));
            View enabledImage = this.fullscreenButton;
            enabledImage.setTag(android.media.ViviTV.R.id.tag_enabled, Boolean.valueOf(enabledImage.isEnabled()));
            this.fullscreenButton.setVisibility(View.GONE);
        }
        View progress = this.loadingBar;
        // The loading bar and speed text hide together, and only when both exist.
        if (progress != null && statusText != null) {
            progress.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of playNextChannel: steps up the list, and from the first row moves to the last
     * channel of the previous type.
     */
    public final void switchToPrevChannel() {
        if (!hasValidChannel()) {
            return;
        }
        LiveChannelInfo currentChannel = channelList.get(channelIndex);
        if (durationMs != 0L) {
            bufferedMs = System.currentTimeMillis();
            reportPlayDuration(channelList.get(channelIndex).getvId());
        }
        String typeId = channelListDialog.getCurrentTypeId();
        int index = channelIndex;
        int prevIndex;
        List<LiveChannelInfo> prevChannelList;
        if (index > 0) {
            channelNum = channelList.get(index).getNum();
            prevIndex = channelIndex - 1;
            prevChannelList = channelList;
        } else {
            // at the top of the list: continue with the last channel of the previous type
            ChannelListDialog.TypeGroup previousType = channelListDialog.getPreviousTypeChannels();
            if (previousType == null) {
                return;
            }
            typeId = previousType.getType().gettId();
            prevChannelList = previousType.getChannels();
            prevIndex = prevChannelList.size() - 1;
        }
        playChannelAt(prevIndex, prevChannelList, typeId);
    }

    /**
     * Plays a URL with the settings of a copy of currentSource, without stopping the player first.
     * Time-shift streams use this. Nothing happens without a valid fragment, URL or source.
     */
    public final void playUrl(String url) {
        if (isFragmentValid() && !TextUtils.isEmpty(url)) {
            applyDecodeMode(url);
            LiveSource current = currentSource;
            if (current == null) {
                return;
            }
            LiveSource source = current.copy();
            source.setUrl(url);
            PlayUrl playUrl = resolveStreamUrl(getActivity(), source);
            videoView.setVideoURI(Uri.parse(playUrl.getUrl()));
            videoView.start();
        }
    }

    /**
     * Order matters. initControls creates channelListDialog before loadTypes, whose
     * selectChannelInType needs it. The video view exists before any play. The data receiver is
     * registered last.
     */
    public final void onFragmentCreated() {
        // initVolume reads audioManager, which onCreateContentView sets before calling here.
        initVolume();
        initErrorRunnable();
        initControls();
        createErrorDialog();
        MainApp.setLiveRunning(true);
        createVideoView("FRG_CRT");
        loadTypes();
        MainApp.attachActivity(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.ViviTV.v1.LIVE_DATA_UPDATE_SUCCEED_PERIOD");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(liveDataReceiver, filter);
        scheduleRefresh();
    }

    public final void hideOverlayImage() {
        ImageView view = overlayImage;
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    /**
     * Moves to the previous source, wrapping from 0 to the last: with 3 sources, 0 goes to 2. A
     * single-source channel at index 0 restarts source 0 and counts up digitInput.
     */
    public void autoSwitch() {
        if (!hasValidChannel()) {
            return;
        }
        LiveChannelInfo channel = channelList.get(channelIndex);
        LiveSource source;
        if (channel.getLiveSources().length <= 1 && channel.getLastSource() <= 0) {
            digitInput++;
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
            int currentSourceIndex = channel.getLastSource();
            int sourceIndex = currentSourceIndex > 0 ? currentSourceIndex : channel.getLiveSources().length;
            channel.setLastSource(sourceIndex - 1);
            source = channel.getSourceUrl(channel.getLastSource());
        }
        playChannel(channel, source, false);
    }

    // A horizontal swipe while the controls are shown steps to the previous or next source.
    public final void onSourceGesture(float offsetRatio, float distance, boolean firstEvent) {
        // Acts only when the move is mostly horizontal (ratio 0.5 or less) and at least 1 cm long.
        // Left goes to the previous source and right to the next, and only while the bar shows.
        if (!(offsetRatio > 0.5) && !(Math.abs(distance) < 1.0F)) {
            int state = gestureMode;
            if (state != 0 && state != 3) {
                return;
            }
            gestureMode = 3;
            View control = liveControl;
            if (control != null && control.isShown()) {
                if (distance < 0.0F) {
                    autoSwitch();
                } else {
                    switchSource();
                }
            }
        }
    }

    /**
     * Removes the middle ad and, for video ads, its background. On API 19 and 20 the video's
     * requested size is released again.
     */
    public final void hideCover() {
        adBannerImage.setVisibility(View.GONE);
        adBannerImage.setImageResource(R.drawable.drawable_transparent);
        if (adConfig.hasVideoAd()) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt == Build.VERSION_CODES.KITKAT || sdkInt == Build.VERSION_CODES.KITKAT_WATCH) {
                videoView.setRequestWidthHeight(-1, -1);
            }
            adContainerView.setVisibility(View.GONE);
        }
    }

    public final void refreshUserState() {
        if (isFragmentValid() && getActivity() != null) {
            if (!isLiveUrl()) {
                return;
            }
            MainApp.getInstance().refreshUserInfo();
        }
    }

    /**
     * Vertical drag on the right half. The volume moves by the drag's share of the gesture range
     * times the stream maximum, counted from the volume at touch down.
     */
    public final void adjustVolumeBy(float distance) {
        int state = gestureMode;
        if (state != 0 && state != 1) {
            return;
        }
        // With range 1080, maximum 15 and a 360 px drag up, delta is 5, so 7 becomes 12, clamped
        // to 0-15. A delta of 0 does not claim the gesture.
        int delta = -(int) (distance / gestureRange * maxVolume);
        int volume = (int) Math.min(Math.max(startVolume + delta, 0.0F), maxVolume);
        if (delta != 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            gestureMode = 1;
            int tipSize = getResources().getDimensionPixelSize(R.dimen.liveplayer_tipSmallSize);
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

    /**
     * URL-decodes the source in place, so "%3A" becomes ":". A bad escape is printed and the URL
     * kept.
     */
    public final void decodeSourceUrl(LiveSource source) {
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

    /**
     * Makes the player fill the screen. It saves the control layout's and container's params,
     * hides the panels, and gives the container match-parent params for its parent's type. Then it
     * sets the window flags, focuses the container and installs its key listener once.
     */
    public final void enterFullscreen() {
        if (getActivity() != null && playerContainer != null && controlLayout != null) {
            if (isBusy) {
                return;
            }
            hidePanelViews();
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

            // Set before the flags and listener, so showControls and a second call see full screen
            // from here on.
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
                            LivePlayerFragment.this.exitFullscreen();
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
                            LivePlayerFragment.this.toggleInfoPopup();
                            return true;
                        }
                        // Other keys go to handleKeyDown and, when unhandled, to onSeekKey for
                        // left and right releases.
                        boolean handled = LivePlayerFragment.this.handleKeyDown(keyCode, event);
                        if (!handled) {
                            handled = LivePlayerFragment.this.onSeekKey(keyCode, event);
                        }
                        return handled;
                    }
                });
                isAutoPlay = true;
            }
            // The overlay is removed 80 ms later.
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
        if (!isFragmentValid()) {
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

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Shows the loading bar and the speed text above the video. In full screen it does nothing.
     */
    public final void showControls() {
        if (!isBusy && isFragmentValid() && rootView != null) {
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

    /**
     * Runs onDone on the main thread after an empty task on p2pExecutor, so it waits for anything
     * queued there. With the fragment gone it runs at once.
     */
    public final void runOnWorker(Runnable onDone) {
        if (!isFragmentValid()) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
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
        if (MainApp.exitWithoutConfirm) {
            exitApp();
            return;
        }
        // First press, while exitHintDue is set, clears it and only shows the exit hint.
        // exitHintReset is posted to run 2 s later. A press while exitHintDue is false exits.
        if (exitHintDue) {
            exitHintDue = false;
            HintToast toastDirect = new HintToast(getActivity());
            toastDirect.setText(R.string.toast_exit_hint);
            toastDirect.setIcon(!MainApp.isTvBox ? R.drawable.toast_shut : 0);
            toastDirect.show();
            handler.postDelayed(exitHintReset, 2000L);
        } else {
            exitApp();
        }
    }

    /**
     * Runs after the area check: starts subtitle, banner, overlay and countdown ads, then runs
     * onDone. With a banner ad, onDone goes through playPreRollAds, which runs it before starting
     * pre-roll ads.
     */
    public final void releaseThenRun(Runnable onDone) {
        startSubtitleAds();
        hideControls();
        showBannerAd();
        showOverlayAd();
        advertise = adConfig == null ? null : adConfig.getAdvertise();
        if (advertise != null) {
            showAdvertise();
        }
        ChannelInfoAdapter config = adConfig;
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
     * Reports the watch time when both marks are set and in order: prepared at 1000 and left at
     * 61000 reports 60000 ms. Both marks are reset either way.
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

    /**
     * Switch from number keys or the last-channel key. A channel in another locked, unverified
     * type goes through the verify page or the shared password dialog. Otherwise a switch with
     * 3457 is posted.
     */
    public final void requestChannelSwitch(LiveChannelInfo channel) {
        if (hasValidChannel() && !getActivity().isFinishing()) {
            boolean shouldSwitch = needsPasswordVerify(channelList.get(channelIndex), channel);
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
                passwordDialog = createPasswordDialog(getActivity(), channel, new ConfirmDialog.Listener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View view) {
                        EditText editText = dialog.getEditText();
                        // The target channel travels in the edit text's tag, because the dialog is
                        // built once and reused.
                        LiveChannelInfo tagChannel = (LiveChannelInfo) editText.getTag();
                        String password = LivePlayerFragment.doGetChannelPassword(LivePlayerFragment.this, tagChannel);
                        // A mismatch closes the dialog and shows the wrong-password toast.
                        if (!editText.getText().toString().trim().equals(password)) {
                            dialog.cancel();
                            LivePlayerFragment.this.errorToast.show();
                            return;
                        }
                        dialog.cancel();
                        LivePlayerFragment.this.switchToChannel(tagChannel);
                    }
                });
                watchPasswordDialog(passwordDialog);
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
                Message message = handler.obtainMessage(0);
                message.arg1 = 3457;
                message.obj = channel;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Tells the channel dialog when a password dialog is shown and when it is cancelled.
     */
    public final void watchPasswordDialog(ConfirmDialog passwordDialog) {
        passwordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LivePlayerFragment.getChannelListDialog(LivePlayerFragment.this).onDialogClosed();
            }
        });
        passwordDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LivePlayerFragment.getChannelListDialog(LivePlayerFragment.this).onDialogShown();
            }
        });
    }

    public final void exitApp() {
        MainApp.exit();
        AppLog.log("LV_EXT_DIR");
    }

    /**
     * Reloads the playing channel from storage. When its sources no longer match what plays, it
     * tells the user and plays its first source. Errors count as unchanged.
     */
    public final void checkSourceUpdate() {
        try {
            new AsyncTask<Void, Integer, Boolean>() {
                public LiveChannelInfo channel;

                @Override
                public Boolean doInBackground(Void... params) {
                    try {
                        channel = LivePlayerFragment.channelRepositoryOf(LivePlayerFragment.this)
                                .findById(LivePlayerFragment.this.currentChannelVid);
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
                        HintToast.make(LivePlayerFragment.this.getActivity(), R.string.source_changed_and_update, 1).show();
                        LivePlayerFragment.this.playSource(liveSource, false);
                    }
                }
            }.executeOnExecutor(MainApp.taskExecutor, new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the channel's type verified, so later switches into it skip the prompt, and posts the
     * switch with 3457.
     */
    public void switchToChannel(LiveChannelInfo channel) {
        if (channel == null) {
            return;
        }
        LiveTypeInfo type = findChannelType(channel);
        if (type != null) {
            channelIds.add(type.gettId());
        }
        Message message = handler.obtainMessage(0);
        message.obj = channel;
        message.arg1 = 3457;
        handler.sendMessage(message);
    }

    /**
     * Reverses enterFullscreen: puts back the saved params and view states, clears the flags and
     * the container's key listener, and re-enables list focus. The video scale is updated 300 ms
     * later, after the layout change.
     */
    public final void exitFullscreen() {
        if (isFragmentValid() && isBusy) {
            ImageView button = fullscreenButton;
            if (button != null) {
                button.setVisibility(View.VISIBLE);
                fullscreenButton.setFocusable(true);
                fullscreenButton.setFocusableInTouchMode(true);
                fullscreenButton.requestFocus();
            }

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

            if (typeListView != null) {
                typeListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                typeListView.setFocusable(true);
            }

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
                    if (LivePlayerFragment.getVideoView(LivePlayerFragment.this) != null) {
                        LivePlayerFragment fragment = LivePlayerFragment.this;
                        fragment.videoView.setCurrentFullScales(fragment.isBusy);
                        LivePlayerFragment.this.videoView.setAspectRatio(AspectRatio.X16_9);
                    }
                }
            }, 300L);
        }
    }

    /**
     * Shows the play position in the debug text while playing.
     */
    public final void showPlayPosition() {
        DolitVideoView player = videoView;
        if (player != null && player.isPlaying()) {
            TextView view = (TextView) rootView.findViewById(R.id.tv_log);
            view.setVisibility(View.VISIBLE);
            view.setText(TimeUtil.formatPosition(videoView.getCurrentPosition()));
        }
    }

    /**
     * Plays the channel at index in the given list. It asks for the type's password when switching
     * into a locked, unverified type.
     */
    public final void playChannelAt(int index, List<LiveChannelInfo> channels, String groupName) {
        if (!hasValidChannel()) {
            return;
        }
        LiveChannelInfo currentChannel = channelList.get(channelIndex);
        LiveChannelInfo targetChannel = channels.get(index);
        targetChannel.getSourceUrl(targetChannel.getLastSource());
        // Carries the index, type and list into the reused dialog through its tag.
        ChannelGroup channelGroup = new ChannelGroup(index, groupName, channels);
        if (needsPasswordVerify(currentChannel, targetChannel) && !getActivity().isFinishing()) {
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

            if (channelPasswordDialog == null) {
                channelPasswordDialog = createPasswordDialog(getActivity(), channelGroup, new ConfirmDialog.Listener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View view) {
                        EditText editText = dialog.getEditText();
                        if (editText != null && editText.getTag() instanceof ChannelGroup) {
                            ChannelGroup streamDetail = (ChannelGroup) editText.getTag();
                            String password = editText.getText().toString().trim();
                            LiveChannelInfo channelInfo = streamDetail.channels.get(streamDetail.channelIndex);
                            channelInfo.getSourceUrl(channelInfo.getLastSource());
                            boolean matches = password.equals(LivePlayerFragment.doGetChannelPassword(LivePlayerFragment.this, channelInfo));
                            dialog.cancel();
                            LivePlayerFragment fragment = LivePlayerFragment.this;
                            if (!matches) {
                                fragment.errorToast.show();
                                return;
                            }
                            fragment.playSourceOfChannel(streamDetail.groupName, channelInfo);
                        }
                    }
                });
                watchPasswordDialog(channelPasswordDialog);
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

    /**
     * Logs whether the new player is the hard-decode player, comparing class names.
     */
    @Override
    public void onPlayerChanged(BasePlayer player) {
        String logMessage;
        if (player == null) {
            logMessage = "PYC:NULL";
        } else {
            logMessage = "PYC:isHardPlayer " + HardPlayer.class.getSimpleName().equals(player.getClass().getSimpleName());
        }
        AppLog.log(logMessage);
    }

    /**
     * Returns to the channel numbered channelNum, which switches store before leaving a channel.
     */
    public void playLastChannel() {
        int number = this.channelNum;
        if (number > 0) {
            LiveChannelInfo channel = this.channelRepository.getChannel(number);
            this.digitInput = 0;
            requestChannelSwitch(channel);
        }
    }

    /**
     * Shows the playing channel's number as a tip.
     */
    public void showCurrentChannelInfo() {
        if (!hasValidChannel()) {
            return;
        }
        showChannelNumber(channelList.get(channelIndex));
    }

    /**
     * Seeds the window from the system brightness, scaled from 0-255 to 0-1 (128 gives about 0.5).
     * Uses 0.01 when it cannot be read.
     */
    public final void loadBrightness() {
        float brightness;
        try {
            brightness = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255F;
        } catch (Exception e) {
            e.printStackTrace();
            brightness = 0.01F;
        }
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        attributes.screenBrightness = brightness;
        getActivity().getWindow().setAttributes(attributes);
        // Brightness now starts from the system value, and later brightness gestures do not read
        // it again.
        gestureEnabled = false;
    }

    /**
     * Marks the type verified, points the dialog at it, shows the bar and posts the switch with
     * 3458, then shows the channel number.
     */
    public void playSourceOfChannel(String groupName, LiveChannelInfo channel) {
        if (groupName != null && channel != null) {
            channelIds.add(groupName);
            channelListDialog.setCurrentChannel(groupName, channelIndex);
            handler.sendEmptyMessage(MSG_SHOW_LIVE_CONTROL);
            Message message = handler.obtainMessage(0);
            message.arg1 = CHANNEL_SWITCH_ARG;
            message.obj = channel;
            handler.sendMessage(message);
            showChannelNumber(channel);
        }
    }

    /**
     * A null channel means the playing one. The menu popup is created if needed, because its title
     * is updated.
     */
    public void toggleFavorite(LiveChannelInfo channel)
    {

        if (!isFragmentValid()){
            return;
        }
        if(channel==null){
            channel = channelList.get(channelIndex);
        }
        if(channelMenu == null){
            channelMenu = createMenuPopup();
        }
        if(channel.isFavorite()){
            //已经是收藏了，取消掉
            applyFavorite(channel, false, R.string.player_menu_fav_text, R.drawable.toast_err, R.string.collect_cancel);
        } else {
            //增加收藏
            applyFavorite(channel, true, R.string.current_collect_cancel, R.drawable.toast_smile, R.string.collect_add);
        }
        refreshFavoriteList();
    }

    /**
     * Stores the favourite flag, sets the menu title to the action now available and shows the
     * toast with the given icon and message.
     */
    public final void applyFavorite(LiveChannelInfo channel, boolean favorite, int titleRes, int iconRes, int messageRes)
    {
        // Saved to the repository before the in-memory flag. refreshFavoriteList then drops the
        // cached favourite list.
        channelRepository.setFavorite(channel.getvId(), favorite);
        channel.setFavorite(favorite);
        channelMenu.setTitle(getString(titleRes));
        HintToast hintToast = new HintToast(getActivity());
        hintToast.setDuration(Toast.LENGTH_LONG);
        hintToast.setIcon(iconRes);
        hintToast.setText(channel.getName() + getString(messageRes));
        hintToast.show();
        MainApp app = MainApp.getInstance();
        AppLog.event("favorite_tid");
    }

    /**
     * Replaces any running readout timer with one that refreshes the cache info every 500 ms,
     * starting now.
     */
    public final void startSoftCheckTimer()
    {
        if (null != hideTimer)
        {
            hideTimer.cancel();
        }
        hideTimer = new Timer("TimerCheckSoft");
        hideTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                updateCacheInfo();
            }
        }, 0, 500);
    }
    /**
     * Shows the channel number as a big tip and sets the menu's source button from the channel's
     * source count.
     */
    public final void showChannelNumber(LiveChannelInfo channel)
    {
        if (null == channel)
        {
            return;
        }

        if(channelMenu == null)
        {
            channelMenu = createMenuPopup();
        }

        Resources res = getResources();
        int tipSizeBig = res.getDimensionPixelSize(R.dimen.liveplayer_tipBigSize);

        showTipText(channel.getNum() + "", tipSizeBig);
        channelMenu.setSourceButtonVisible(channel.getLiveSources().length);
    }

    /** 按保存的解码方式（soft / hard）切换软解或硬解，其他值不处理 **/
    public final void applyDecodeMode(String channelKey)
    {
        String mode = ChannelPreferences.getInstance().getDecodeMode(channelKey);
        boolean hardDecode;
        if ("soft".equals(mode))
        {
            hardDecode = false;
        }
        else if ("hard".equals(mode))
        {
            hardDecode = true;
        }
        else
        {
            return;
        }
        MainApp.isHardDecode = hardDecode;
        videoView.setIsHardDecode(hardDecode);
    }

    /**
     * VIP always plays. An active trial follows trialDecode. Otherwise isDefaultAllowed decides.
     */
    public boolean isPlaybackAllowed(Context context)
    {
        if (MainApp.isVipUser)
        {
            return true;
        }
        else if (MainApp.isTrialActive)
        {
            return MainApp.trialDecode;
        }
        else if (MainApp.isDefaultAllowed)
        {
            return true;
        }
        return false;
    }

    //隐藏频道跳转框
    public final void hideChannelTip()
    {
        controlHideTimer.cancel();
        channelTipLayout.setVisibility(View.GONE);
    }

    /**
     * Creates the control bar and the channel list dialog (registered as a listener) and hooks the
     * dialog's callbacks. It also wires the bottom bar's keys and the container's touches.
     */
    public final void initControls()
    {
        liveControl = new LiveControl(getActivity(),handler);
        addListener(channelListDialog = new ChannelListDialog(getActivity(),handler));
        channelListDialog.setOwnerActivity(getActivity());
        showOsdIfEnabled(true);
        showControls();
        liveControl.init();

        channelListDialog.setCallback(new ChannelListDialog.MenuCallback()
        {

            @Override
            public void onTypeChanged(LiveTypeInfo typeInfo)
            {
                LivePlayerFragment.this.setCurrentType(typeInfo);
                // The next protected play of a channel in this type starts without a prompt
                // (checkAndPlay).
                hasPendingPlay = true;
            }

            @Override
            public void onEpgSelected(EpgItemInfo epgData)
            {
                updateEpgEndTime(epgData);
            }

            @Override
            public void onChannelSelected(LiveChannelInfo info)
            {
                toggleFavorite(info);
            }

            @Override
            public boolean isTypeVisited(LiveTypeInfo info)
            {
                if (info == null || info.gettId() == null)
                {
                    return false;
                }
                // Visited types share channelIds with the verified ones.
                return getVisitedTypeIds(LivePlayerFragment.this).contains(info.gettId());
            }

            @Override
            public void onTypeVisited(LiveTypeInfo info)
            {
                if (info == null || info.gettId() == null)
                    return;
                getVisitedTypeIds(LivePlayerFragment.this).add(info.gettId());
            }
        });

        //绑定页面按键监听
        bottomBar.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event)
            {
                // Both handlers run, and the key is never consumed.
                handleKeyDown(keyCode, event);//按键监听
                onSeekKey(keyCode,event);
                return false;
            }
        });
        //绑定页面触摸监听
        playerContainer.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A drag (gesture mode set) is taken here, so only a plain tap reaches the container's click (double click: full screen).
                return handleTouch(event);
            }
        });

    }

    /**
     * Builds cache and speed text from an IJK player, formatted with the helpers above; other
     * players are ignored. It runs on the timer thread and posts the text to the view.
     */
    public final void updateCacheInfo()
    {
        if(!(videoView.getPlayer() instanceof IjkMediaPlayer))
            return ;

        IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer)videoView.getPlayer();
        if (ijkMediaPlayer == null){
            return;
        }
        long vcacheTime = ijkMediaPlayer.getVideoCachedDuration();
        long acacheTime = ijkMediaPlayer.getAudioCachedDuration();
        long vcacheBytes = ijkMediaPlayer.getVideoCachedBytes();
        long acacheBytes = ijkMediaPlayer.getAudioCachedBytes();
        long tcpSpeed = ijkMediaPlayer.getTcpSpeed();
        ijkMediaPlayer.getBitRate();
        ijkMediaPlayer.getSeekLoadDuration();
        String buf ="";
        buf += String.format(Locale.US, "vcache: %s, %s\n",
                formatDuration(vcacheTime), formatSize(vcacheBytes));
        buf += String.format(Locale.US, "acache: %s, %s\n",
                formatDuration(acacheTime), formatSize(acacheBytes));
        // TCP speed is formatted as bytes per 1000 ms.
        buf += String.format(Locale.US, "tcpspeed: %s\n",
                formatSpeed(tcpSpeed, 1000L));
        final String logText = buf;

        final TextView logView = rootView.findViewById(R.id.tv_log);
        logView.post(new Runnable()
        {
            @Override
            public void run()
            {
                logView.setText(logText);
            }
        });
    }

    /**
     * VIP only: asks TaskService to report the channel played, then records it as the last
     * reported one.
     */
    public final void reportPlayLog()
    {
        if (!MainApp.isVipUser)
        {
            return;
        }
        Intent taskService = new Intent(getActivity(), TaskService.class);
        taskService.putExtra("imsg", "reportLivePlayLog");
        taskService.putExtra("channelid",currentChannelVid);

        getActivity().startService(taskService);
        lastChannelIndex = currentChannelVid;
    }

    //加载频道列表
    public void loadChannelList(String typeId, int channelNum, boolean preloadChannels, boolean startProgram)
    {
        if(typeId == null){
            return;
        }
        // Fills the channel list view with the type's channels and highlights the playing channel,
        // or nothing when it is absent.
        channelList = getChannelsForType(typeId);
        if (channelListView.getAdapter() == null){
            homeChannelAdapter = new ChannelListAdapter(getActivity(), channelList,R.layout.live_channel_list_item_home);
            channelListView.setAdapter(homeChannelAdapter);
        } else {
            ((ChannelListAdapter)(channelListView.getAdapter())).setChannels(channelList);
        }
        //当前播放的频道
        int index = ChannelRepository.findChannelIndex(typeId, channelList, currentVideoId);
        AppLog.log("HM_LV index =" +index);
        if (index >= 0 && index < channelList.size()){
            updateListSelection(channelListView,index);
        } else {
            updateListSelection(channelListView,-1);
        }
    }

    /**
     * Toggles the debug text and its 500 ms timer.
     */
    public final void toggleDebugInfo()
    {
        TextView tvLog = (TextView) rootView.findViewById(R.id.tv_log);
        if (null == tvLog)
        {
            return;
        }
        if (tvLog.getVisibility() != View.VISIBLE)
        {
            tvLog.setVisibility(View.VISIBLE);
            startSoftCheckTimer();
        }
        else
        {
            tvLog.setVisibility(View.GONE);
            if (hideTimer != null)
                hideTimer.cancel();
        }
    }

    //自动换台
    @Override
    public void onNumberKey(int number)
    {
        // Numbers below 9999 are looked up as channel numbers. 93528 toggles the debug text and is
        // too large to be looked up.
        if(number < 9999){
            LiveChannelInfo channelInfo = channelRepository.getChannel(number);
            if (channelInfo != null) {
                digitInput = 0;
                requestChannelSwitch(channelInfo);
            }
        }
        if (number == 93528) {//隐藏参数获取
            toggleDebugInfo();
        }
    }

    /**
     * Plays a source. While the pause indicator shows, the request first waits behind
     * p2pExecutor's queue.
     */
    public final void playSource(final LiveSource source,final boolean force)
    {
        if (source == null){
            return;
        }
        clearPendingUrl();

        if (isLoadingVisible()) {
            LivePlayerFragment.this.runOnWorker(() -> schedulePlay(source));
        } else {
            schedulePlay(source);
        }
    }

    /**
     * Builds the error dialog and, once, the wrong-password toast.
     */
    public final void createErrorDialog()
    {
        dialog = new Dialog(this.getActivity(), R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.live_error_dialog, null);
        errorText = (TextView) view.findViewById(R.id.live_error_dialog_txt);
        dialog.setContentView(view);
        if(errorToast == null)
        {
            errorToast = new HintToast(getActivity());
            errorToast.setIcon(R.drawable.toast_smile);
            errorToast.setText(R.string.loginValid_passwordError);
        }
    }

    public final void removeListener(LiveListener listener)
    {
        if (listener == null){
            return;
        }
        if (listeners != null && listeners.size() != 0)
        {
            listeners.remove(listener);
        }
    }

    /**
     * Hides the logo ad and runs the area check and the ads, then plays the source.
     */
    public final void restartPlayback(final LiveSource source, final boolean force)
    {
        hideLogo();
        requestChannelInfo(new Runnable()
        {
            @Override
            public void run()
            {
                doPlaySource(LivePlayerFragment.this, source, force);
            }
        });
    }

    /**
     * Replaces the banner presenter with one for the primary ad. The banner image hides when the
     * ad is ready and shows when the ad shows.
     */
    public final void showBannerAd()
    {
        if (adConfig == null || adConfig.getPrimaryAd() == null)
        {
            return;
        }

        if (bannerAdPresenter != null)
        {
            bannerAdPresenter.release();
        }
        //创建InfoDialog对象，并显示
        ArrayList<AdItem> ads = new ArrayList<>(1);
        ads.add(adConfig.getPrimaryAd());
        bannerAdPresenter = new InfoDialog(ads, new AdSlotListener()
        {
            @Override
            public void onAdReady(AdItem item)
            {
                getAdBannerImage(LivePlayerFragment.this).setVisibility(View.GONE);
            }

            @Override
            public void onAdShown(AdItem item)
            {
                getAdBannerImage(LivePlayerFragment.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFinished()
            {
            }});
        bannerAdPresenter.attach(LivePlayerFragment.this);
        bannerAdPresenter.start();
    }

    /**
     * In playback mode, hard decoding is forced when supported.
     */
    public final void applyHardDecode()
    {
        if (videoView == null)
            return;

        if (isPlayback()){
            if(MainApp.hardDecodeSupported) {
                MainApp.isHardDecode = true;

                videoView.setIsHardDecode(true);
            }
        }
    }

    /**
     * Debug only: shows the instance, the device name and the activity count.
     */
    public final void showDebugInfo()
    {
        if (! MainApp.debugEnabled)
            return;
        final int count = ActivityCounter.count(getActivity());
        // Show debug information
        final String info_string = toString().replace(LivePlayerFragment.class.getName(), "Instance");
        showTip(String.format(Locale.CHINA, "%s\n%s\nDoNotKeepAct: %d", info_string, MainApp.getDeviceName(), Integer.valueOf(count)));
    }

    /**
     * Last gate before playing. It plays at once for switches with code 3457 or 3458, for channels
     * without a type password, and once a locked source loaded while autoPlay is set. A pending
     * type change plays channels of that type. Anything else asks for the password.
     */
    public final void checkAndPlay(final LiveSource source, final ChannelState state, final LiveChannelInfo channel)
    {
        // After a correct password, applyChannelSource sets autoPlay, so the next locked source
        // plays directly until a prompt clears autoPlay again.
        boolean firstTime = (!hasSourceLoaded || !autoPlay);
        final String password = getPasswordForChannel(source);
        if (!TextUtils.isEmpty(password)) {
            hasSourceLoaded = true;
        }
        if (state.index == 3457 || state.index == CHANNEL_SWITCH_ARG || !firstTime || TextUtils.isEmpty(password)) {
            restartPlayback(source, state.enabled);
            return;
        }
        if (hasPendingPlay) {
            hasPendingPlay = false;
            if (source.getChannel() != null && currentType != null && source.getChannel().isBelongsToType(currentType.gettId()))
            {
                autoPlay = true;
                restartPlayback(source, state.enabled);
                return;
            }
        }
        autoPlay = false;
        if (getActivity().isFinishing()) {
            return;
        }
        if (MainApp.requirePassword)
        {
            checkPasswordAndOpen(source.getChannel(), new PasswordVerifyFragment.VerifyCallback()
            {
                @Override
                public void onClosed(boolean fromForceForgetDialog)
                {
                    PasswordVerifyFragment.closeVerify();
                }

                @Override
                public void onVerified(PasswordVerifyFragment passwordVerifyActivity)
                {
                    applyChannelSource(channel, source, state);
                }
            });
            return;
        }
        // Built anew for each call, so its callback keeps this call's password, channel, source and
        // state.
        if (controlPanel != null)
        {
            // A previous prompt is closed first, so only one is up.
            controlPanel.dismiss();
        }
        controlPanel = createPasswordDialog(getActivity(), channel, new ConfirmDialog.Listener()
        {
            @Override
            public void onClick(ConfirmDialog dialog, View v)
            {
                // Empty input does nothing, and a wrong value shows the toast and keeps the
                // dialog. The right value plays and closes it. Any other button cancels.
                if (v == dialog.getConfirmButton())
                {
                    String value = dialog.getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(value))
                    {
                        return;
                    }
                    else if (!password.equals(value))
                    {
                        getWrongPasswordToast(LivePlayerFragment.this).show();
                        return;
                    }
                    else
                    {
                        applyChannelSource(channel, source, state);
                    }
                    dialog.dismiss();
                }
                else
                {
                    getControlPanel(LivePlayerFragment.this).cancel();
                }
            }
        });
        controlPanel.show();
    }

    public LiveControl getLiveControl()
    {
        return liveControl;
    }

    /**
     * Sets the container to 195 dp high. Its params must be RelativeLayout's.
     */
    public final void adjustPlayerHeight()
    {
        if (playerContainer == null)
            return;
        try
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
            layoutParams.height = playerContainer.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_195dp_sw_320_dp);
            layoutParams.height = playerContainer.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_195dp_sw_320_dp);
            playerContainer.setLayoutParams(layoutParams);
        }
        catch (Resources.NotFoundException e)
        {
        }
    }

    /** 切换频道时处理VIP 权限问题 **/
    public final void checkVipAndPlay(LiveChannelInfo channel, final LiveSource source, final ChannelState state)
    {
        if (MainApp.isVipUser || !MainApp.vipRequired)
        {
            checkAndPlay(source, state, channel);
        }
        else
        {
            if (channel != null)
            {
                // A VIP channel for a non-VIP user opens the purchase dialog instead of playing.
                // Confirm reselects the channel numbered channelNum when it differs from the
                // list's current one; cancel opens the VIP settings.
                if (!isChannelPlayable(channel))
                {
                    CommonDialog dialog = CommonDialog.newInstance(getActivity(), R.string.purchase_vip, R.string.tip_vip_live_channel);
                    dialog.setCallback(new CommonDialog.Callback()
                    {
                        @Override
                        public void onConfirm()
                        {
                            if (!hasValidChannel())
                                return;
                            LiveChannelInfo channelInfo = channelList.get(channelIndex);
                            LiveChannelInfo tempChannelInfo = channelRepository.getChannel(channelNum);
                            if(tempChannelInfo != null && channelInfo != null) {
                                if(tempChannelInfo.getvId() != channelInfo.getvId()) {
                                    currentChannelVid = tempChannelInfo.getvId();
                                    channelNum = channelList.get(channelIndex).getNum();
                                    doSelectChannelInType(LivePlayerFragment.this, tempChannelInfo.gettId(0), tempChannelInfo.getvId());
                                }
                            }
                        }

                        @Override
                        public void onCancel()
                        {
                            SettingFragmentActivity.openVipSettings(LivePlayerFragment.this.getActivity());
                        }
                    });
                    dialog.show(getActivity().getSupportFragmentManager(), "PurchaseVipDlg");
                }
                else
                {
                    checkAndPlay(source, state, channel);
                }
            }
            else
            {
                checkAndPlay(source, state, channel);
            }
        }
    }

    public int getBufferPercentage()
    {
        if (videoView != null)
        {
            return videoView.getBufferPercentage();
        }
        return 0;
    }
    // -- Ad Implementation --
    public final void showOverlayAd()
    {
        if (adConfig == null || !adConfig.hasAdItems())
        {
            return;
        }
        if (controlBar != null)
        {
            controlBar.release();
            controlBar = null;
        }

        ArrayList overlay = new ArrayList<>();
        overlay.addAll(adConfig.getAdItems());
        controlBar = new AdSlotPresenter(adConfig.getAdContainer(), overlay, new AdSlotListener() {
            @Override
            public void onAdFinished()
            {
                doHideCover(LivePlayerFragment.this);
            }

            @Override
            public void onAdShown(AdItem item)
            {
                MultimediaAdInfo adInfo = item instanceof MultimediaAdInfo ? (MultimediaAdInfo) item : null;
                if (adInfo == null)
                    return;
                AdImageLoader.load(getLogoImage(LivePlayerFragment.this), getActivity(), adInfo.getContent(), adInfo.getTransparency(), -1, -1);
                showLogo();
            }

            @Override
            public void onAdReady(AdItem item)
            {
            }

            @Override
            public void onAdClicked(int requestCode)
            {

                removeOverlayView();
                adBannerImage.setVisibility(View.VISIBLE);
                if (adConfig.hasVideoAd())
                {
                    // 4.4 上为底部广告条留出高度
                    if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20)
                    {
                        // On API 19 and 20 the video is shrunk by the banner's height.
                        int height = videoView.getMeasuredHeight() - adBannerImage.getMeasuredHeight();
                        videoView.setRequestWidthHeight(videoView.getVideoWidth(), height);
                    }
                    adContainerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdError(int requestCode)
            {
                doHideCover(LivePlayerFragment.this);
            }
        });
        controlBar.attach(this);
        controlBar.start();
    }

    /**
     * Ends the time-shift state: clears the flag, hides the tip and zeroes the offset.
     */
    public final void hideSeekHint()
    {
        isRefreshPending = false;
        durationText.setVisibility(View.GONE);
        this.mediaDuration = 0L;
    }

    public void onDataPlaceholder(String type, int index) {
    }

    @Override
    public void onAdapterChanged(BaseSpannableRecyclerViewAdapter adapter) {
    }

    public final void playChannel(LiveChannelInfo channel, LiveSource source, boolean enabled)
    {
        // Index 0 is none of the bypass codes, so the password check applies.
        checkVipAndPlay(channel, source, new ChannelState(enabled, 0));
    }

    /**
     * Sizes the middle ad and its background to 20% of the bottom bar once, so 500 px gives 100
     * px. A preset height or an unmeasured bar leaves them alone.
     */
    public final void adjustAdLayout()
    {
        if (adBannerImage.getLayoutParams().height > 0)
        {
            return;
        }
        int measuredHeight = bottomBar.getMeasuredHeight();
        if (measuredHeight <= 0)
        {
            return;
        }
        ViewGroup.LayoutParams layoutParams = adBannerImage.getLayoutParams();
        layoutParams.height = (int) (measuredHeight * (0.2f));
        adBannerImage.setLayoutParams(layoutParams);
        layoutParams = adContainerView.getLayoutParams();
        layoutParams.height = (int) (measuredHeight * (0.2f));
        adContainerView.setLayoutParams(layoutParams);
    }

    /**
     * A new tip restarts the 3 s hide.
     */
    public final void showTipText(String text, float textSize)
    {
        channelNumberText.setVisibility(View.VISIBLE);
        channelNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        channelNumberText.setText(text);
        handler.removeMessages(MSG_HIDE_TIP);
        handler.sendEmptyMessageDelayed(MSG_HIDE_TIP, 3000);
    }
    public Handler getHandler()
    {
        return handler;
    }

    /**
     * Reads the music stream maximum that the volume drag scales by.
     */
    public final void initVolume()
    {
        controlsVisible = true;
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * A null tid and index -1 make the handler open the dialog at the playing channel.
     */
    public final void sendPlayMessage()
    {
        Message message = handler.obtainMessage(MSG_SELECT_CHANNEL);
        Bundle bundle = new Bundle();
        bundle.putString("tid", null);
        bundle.putInt("index", -1);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Inflates the layout and finds its views, and prepares the pause indicator, window params and
     * audio manager. Then it runs onFragmentCreated, the listeners, the seek OSD and the type
     * adapter, in that order.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), null);
        overlayView = rootView;
        mainLayout = rootView.findViewById(R.id.rl_main_layout_live_player);
        // The page's key listener and the seek popup use the main layout as bottomBar; its touches go to the video container, which takes them.
        bottomBar = mainLayout;

        channelTipLayout = rootView.findViewById(R.id.rl_vod_advertise_layout_layout_live_player);
        // The ad countdown layout starts hidden.
        channelTipLayout.setVisibility(View.GONE);

        aspectRatio = MainApp.appConfig;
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
        loadingBar.bringToFront();

        controlLayout = rootView.findViewById(R.id.rl_parent);
        playerContainer = rootView.findViewById(R.id.fl_video_view_wrapper);

        // 频道列表——limit:分类列表和频道列表
        typeListView = rootView.findViewById(R.id.home_live_item_category_lv);
        channelListView = rootView.findViewById(R.id.home_live_item_channel_lv);

        categoryTitle = rootView.findViewById(R.id.home_live_item_category_tv);
        backButtonLayout = rootView.findViewById(R.id.ll_back);
        channelNameText = rootView.findViewById(R.id.tv_home_live_channel_title);

        fullscreenButton = rootView.findViewById(R.id.home_live_item_bt);
        fullscreenButton.setVisibility(View.VISIBLE);

        panelLayout = rootView.findViewById(R.id.home_live_panel_rl);

        //暂停原因提示
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.pause_indicator, null);
        windowManager = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);
        windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        // A panel window that takes neither focus nor touches, top right at 50, 50.
        windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

        windowLayoutParams.format = PixelFormat.TRANSPARENT;
        windowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.y = 50;
        windowLayoutParams.x = 50;

        windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
// 获取 AudioManager 实例
        audioManager = (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);

        retryButton = rootView.findViewById(R.id.btn_reload_layout_btn_reload);
        retryButton.setText(R.string.reload_live_data);
        retryButton.setOnClickListener(this);

        channelNumberText = rootView.findViewById(R.id.tv_tip_in_live_shifting);
        channelNumberText.setVisibility(View.INVISIBLE);

        channelRepository = ChannelRepository.getInstance(getActivity());
        // A saved position of 0 triggers the live data load.
        lastSeekTime = channelRepository.getLastPosition();
        if (lastSeekTime == 0) {
            loadLiveData();
        }

        onFragmentCreated();
        setLoading(false);
        setupListeners();
        initBackwardOsd();
        setupTypeAdapter();
        showDebugInfo();
        AppLog.event("LV");

        return rootView;
    }

    /**
     * Closes the channel dialog when it is open, and otherwise opens it at the playing channel.
     */
    public void toggleSettingsDialog() {
        if (channelListDialog == null) {
            return;
        }
        if (channelListDialog.isShowing()) {
            channelListDialog.dismiss();
        } else {
            sendPlayMessage();
        }
    }

    /**
     * Runs startAction first, then, if pre-roll ads are configured, replaces their presenter. An
     * ad start pauses the video and shows the image in 60% of the screen; the end clears it and
     * resumes.
     */
    public final void playPreRollAds(Runnable startAction) {
        if (startAction != null) {
            startAction.run();
        }
        if (adConfig == null || !adConfig.hasPreRollAds()) {
            return;
        }

        FragmentHost oldAd = preRollAdController;
        if (oldAd != null) {
            oldAd.release();
            preRollAdController = null;
        }

        ArrayList<AdItem> ads = new ArrayList<>();
        ads.addAll(adConfig.getPreRollAds());

        preRollAdController = new PreRollAdController(ads, new AdEventListener() {
            @Override
            public void onAdStart(final AdItem ad) {

                if (LivePlayerFragment.getVideoView(LivePlayerFragment.this).isPlaying()) {
                    videoView.pause();
                }
                channelLogo.setVisibility(View.VISIBLE);

                final MultimediaAdInfo multimedia = !(ad instanceof MultimediaAdInfo) ? null : (MultimediaAdInfo) ad;
                if (multimedia == null) {
                    return;
                }
                int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.60f);
                int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.60f);
                AdImageLoader.load(channelLogo, getActivity(), multimedia.getContent(), multimedia.getTransparency(), width, height);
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

        preRollAdController.attach(this);
        preRollAdController.start();
    }

    /**
     * After a correct password: marks the channel's first type verified (an empty id when it has
     * none), sets autoPlay and restarts with the state's flag.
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

    /**
     * Builds the seek OSD once.
     */
    public final void initBackwardOsd() {
        if (backwardOsd != null) {
            return;
        }

        backwardOsd = new SeekOsdPopup(getActivity());
        backwardOsd.setCancelable(false);
        backwardOsd.setIcon(R.drawable.osd_backward);
    }

    /**
     * Sources of the playing channel, 0 without one.
     */
    public int getSourceCount() {
        if (!hasValidChannel()) {
            return 0;
        }
        return channelList.get(channelIndex).getLiveSources().length;
    }

    /**
     * Releases the old subtitle presenter, then starts a new one when subtitle ads are configured.
     * Each ad's text is appended to the marquee after two spaces. Removing an ad strips its text,
     * and text left blank is cleared.
     */
    public final void startSubtitleAds() {

        FragmentHost subtitleAd = bottomControls;
        if (subtitleAd != null) {
            subtitleAd.release();
            bottomControls = null;
        }
        if (adConfig == null || !adConfig.hasSubtitleAds()) {
            return;
        }

        ArrayList<SubtitleAdInfo> subtitles = new ArrayList<>();
        subtitles.addAll(adConfig.getSubtitleAds());

        bottomControls = new InfoDialog(subtitles, new AdEventListener() {
            @Override
            public void onAdStart(AdItem ad) {

                SubtitleAdInfo subtitle = !(ad instanceof SubtitleAdInfo) ? null : (SubtitleAdInfo) ad;
                if (subtitle == null) {
                    return;
                }

                if (LivePlayerFragment.getMarqueeText(LivePlayerFragment.this).getVisibility() != View.VISIBLE) {
                    marqueeTitle.setVisibility(View.VISIBLE);
                }
                marqueeTitle.setSelected(true);

                SubtitleAdInfo subtitleAd = !(ad instanceof SubtitleAdInfo) ? null : (SubtitleAdInfo) ad;

                String content = marqueeTitle.getText().toString();
                // Text already shown is skipped, so the same ad is not appended twice.
                if (content.contains(subtitleAd.getContent())) {
                    return;
                }

                marqueeTitle.setTypeface(FontUtils.loadTypeface(getActivity(), subtitleAd.getTypeface()));
                marqueeTitle.setTextColor(subtitleAd.getTextColor());
                marqueeTitle.setSpeed(subtitleAd.getTextSpeed());

                content = TextUtil.concat(content, "  ").append(subtitleAd.getContent()).toString();
                marqueeTitle.setText(content);
            }

            @Override
            public void onAdEnd() {
                if (LivePlayerFragment.getMarqueeText(LivePlayerFragment.this) != null)
                    marqueeTitle.setText("");
            }

            @Override
            public void onAdRemoved(AdItem ad) {
                SubtitleAdInfo subtitleAd = !(ad instanceof SubtitleAdInfo) ? null : (SubtitleAdInfo) ad;
                if (subtitleAd == null) {
                    return;
                }
                String adContent = LivePlayerFragment.getMarqueeText(LivePlayerFragment.this).getText().toString();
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

    /**
     * Fills the control bar with the playing channel. The source label is 1-based, so index 0 of 3
     * shows "1/3".
     */
    public final void updateControlInfo() {
        if (!isFragmentValid() || !hasValidChannel()) {
            return;
        }

        LiveChannelInfo channel = channelList.get(channelIndex);
        liveControl.setChannelName(channel.getName());
        liveControl.setSource(getActivity().getString(R.string.live_btm_control_source) + (channel.getLastSource() + 1) + "/" + channel.getLiveSources().length);
        liveControl.setEPG(String.valueOf(channel.getEpgId()));
        liveControl.setChannelNum("" + channel.getNum());
        liveControl.setChannelId(channel.getvId());
        liveControl.setStationLogo(channel.getStationLogo());
    }

    /**
     * Engine error handler. It logs the error and moves on when the last source failed. Then it
     * stops the player and restarts: a time shift replays its path at the failed position,
     * playback replays the EPG item after 1 s, and live replays the source, switching the decoder
     * in decode mode 0. Always returns true.
     */
    @Override
    public boolean onError(Object engine, int info, int errno, long position) {

        if (!isFragmentValid()) {
            return true;
        }

        PlaybackTracker.getInstance().recordError(engine, info, errno, currentChannelKey);

        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String timeStamp = format.format(date);
        String errorInfo;

        errorInfo = TextUtil.concat("[" +
                timeStamp + "] ", "DecodeType:").append(String.valueOf(MainApp.decodeMode)).toString();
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
            AppLog.logError(Log.getStackTraceString(error));
        }

        LiveChannelInfo channel = null;
        if (hasValidChannel()) {
            channel = channelList.get(channelIndex);
        }

        String sourceId;

        if (channel != null) {
            sourceId = "";
            if (isPlayback()) {
                sourceId = currentChannelId;
            } else {
                LiveSource source = currentSource;
                if (source != null) {
                    sourceId = source.sourceId;
                }
            }

            AppLog.logError("sourceId:" + sourceId + ",vid:" + channel.getvId() + ",info:" + info);
            // On the last source, the switch wraps to the first.
            if (channel.isPlayingLastSource()) {
                switchSource();
            }
        }

        // A missing session is set up before reporting.
        if (MainApp.sessionInfo == null) {
            MainApp.initSession(getActivity());
        }

        refreshUserState();

        // A play already queued wins, and nothing is stopped.
        if (handler.hasMessages(MSG_PLAY_LIVE)) {
            return true;
        }

        if (videoView != null) {
            videoView.stopPlayback();
        }

        MainApp.releasePlayerResources();

        // The bar shows so the user sees the restart.
        if (!liveControl.isShown()) {
            showOsdIfEnabled(true);
        }

        lastErrorTime = System.currentTimeMillis();

        if (isRefreshPending) {

            // In decode mode 0 a time-shift error flips the decoder before replaying.
            if (MainApp.decodeMode == 0) {
                MainApp.isHardDecode = !MainApp.isHardDecode;
                videoView.setIsHardDecode(MainApp.isHardDecode);
            }

            // onPrepared seeks back to this position.
            lastSwitchTime = position;
            playUrl(currentTypeId);
            return true;
        }

        if (isPlayback()) {

            // Playback without an EPG item stays stopped.
            if (currentEpg == null) {
                return true;
            }

            final LivePlayerFragment currentFragment = LivePlayerFragment.this;
            handler.postDelayed(() -> currentFragment.replayEpg(), 1000);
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
        if (NetworkUtils.isConnected(getActivity())) {
            startPlayback();
        } else{
            // When offline, the restart is tried once after 6 s.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlayback();
                }
            }, 6000);
        }
        return true;
    }

    /**
     * Finds the type of the channel's first type id in liveTypes and caches it. Returns null
     * without types or type id.
     */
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
     * Ten-minute timer. One task counts up failCount from the first ten minutes on; the other
     * dispatches to FragmentHost at once and every 10 minutes.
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
                FragmentHost.dispatch(null, LivePlayerFragment.this);
            }
        }, 0L, 600000L);
    }

    public final PlayerMenuPopup createMenuPopup() {
        return new PlayerMenuPopup(getActivity(), handler, 2, eventListener);
    }

    /**
     * Ticks every second after a 1 s delay. Each tick posts the cache info refresh (accessOnTick)
     * to the video view so it runs on the UI thread.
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
        // Only one readout timer runs, so an old one is cancelled first.
        Timer timer = prepTimer;
        if (timer != null) {
            timer.cancel();
            prepTimer = null;
        }
        lastLoadTime = 0L;
        prepTimer = new Timer("TimerPrepLive");
        prepTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LivePlayerFragment.getVideoView(LivePlayerFragment.this)
                        .post(() -> LivePlayerFragment.accessOnTick(LivePlayerFragment.this));
            }
        }, 1000L, 1000L);
    }

    public void setPendingAutoPlay(boolean hasPendingPlay) {
        this.hasPendingPlay = hasPendingPlay;
    }

    /**
     * Null until types are loaded.
     */
    public final String getPasswordForChannel(LiveSource source) {
        if (source == null || this.liveTypes == null) {
            return null;
        }

        LiveChannelInfo channel = source.getChannel();
        return getChannelPassword(channel);
    }

    public boolean isSettingsDialogShowing() {
        return (channelListDialog != null && channelListDialog.isShowing());
    }

    /**
     * Coming back after being away plays again when a position was saved and no time shift runs.
     * Going away stops the video and suspends the overlay and subtitle ads.
     */
    @Override
    public void onForegroundChanged(boolean inForeground) {
        boolean prevState = isInForeground;
        isInForeground = inForeground;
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

    /**
     * A channel's password is that of its first type, or null without one.
     */
    public final String getChannelPassword(LiveChannelInfo channel) {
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
     * Free access, no area result, or a loaded result counts as ready.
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

    /**
     * Stream ready: starts the watch period and records the channel and source. It shows the wait
     * since the switch began, holds the video behind a playing pre-roll, resumes a time shift's
     * saved position and reports the start.
     */
    @Override
    public void onPrepared(Object engine, int info, int extra) {

        PlaybackTracker.getInstance().recordPrepared(engine);
        Log.i("ViviTV/LivePlayer", "onPrepared-----------");
        AppLog.event("PRPRD");
        durationMs = System.currentTimeMillis();

        if (hasValidChannel()) {
            channelRepository.recordPlay(channelList.get(channelIndex).getvId(), channelList.get(channelIndex).getLastSource());
        }
        if (getActivity() == null) {
            return;
        }
        // A switch at 1000 ms prepared at 3500 ms shows 2.5 s.
        long duration = System.currentTimeMillis() - lastErrorTime;
        liveControl.setCWTime(TimeUtil.formatPosition(duration));
        liveControl.setState(1);

        FragmentHost preRollAds = preRollAdController;
        // With a pre-roll controller present, the video is paused here while the controller
        // reports an ad playing; the ad's end starts it.
        if (preRollAds == null) {
        } else if (preRollAds.isAdPlaying()) {
            videoView.pause();
        }

        if (isRefreshPending) {
            // Applied once, then cleared.
            if (lastSwitchTime > 0) {

                videoView.seekTo(lastSwitchTime);
                lastSwitchTime = 0;
            }
        }

        if (failCount == 0) {
            failCount = 1;
        }
        pendingSourceName ="s";
        if(hasValidChannel()) {
            PlayStatsReporter.getInstance().report(channelList.get(channelIndex).getvId(), "start");
            // The task service sends the play log (for VIP users only).
            reportPlayLog();
        }

        // Starts the readout timer only when its marker file exists.
        startPrepLiveTimer();
    }

    public RelativeLayout getMainLayout() {
        return mainLayout;
    }

    public final boolean isPendingTidAllowed() {
        return isPlayback() && MainApp.allowPendingTid;
    }

    /**
     * Stores the first channel of the first type without a password as the last channel. Types
     * without channels are skipped.
     */
    public final void selectFirstUnlockedChannel() {
        for (LiveTypeInfo type : liveTypes) {
            if (!TextUtils.isEmpty(type.getPassword())) {
                continue;
            }

            List<LiveChannelInfo> channels = channelRepository.getChannels(type.gettId());
            if (channels != null && channels.size() > 0) {
                MainApp.setLastChannelId(channels.get(0).getvId());
                break;
            }
        }
    }

    public AspectRatio getAppConfig() {
        return aspectRatio;
    }

    public boolean hasChannelId(String id) {
        if (channelIds == null || TextUtils.isEmpty(id)) {
            return false;
        }
        return channelIds.contains(id);
    }

    /**
     * Shows text in the tip view, if it exists.
     */
    public final void showTip(String text) {
        if (durationText == null) {
            return;
        }
        durationText.setVisibility(View.VISIBLE);
        durationText.setText(text);
    }

    /**
     * Time-shift seek OSD, built once.
     */
    public final SeekOsdPopup getSeekOsd() {
        if (epgPopup == null) {
            epgPopup = new SeekOsdPopup(getActivity());
            epgPopup.setCancelable(false);
            epgPopup.setIcon(R.drawable.osd_backward);
        }
        return epgPopup;
    }

    /**
     * Whether switching from the current channel to the target one needs a password check:
     * the type changes, the target type has a password, and it was not verified yet.
     */
    public final boolean needsPasswordVerify(LiveChannelInfo current, LiveChannelInfo target) {
        String password = getChannelPassword(target);
        String[] currentTypeIds = current.gettId();
        String targetTypeId = "";
        boolean result = false;
        String currentTypeId = currentTypeIds != null && current.gettId().length > 0 ? current.gettId(0) : "";
        if (target.gettId() != null && target.gettId().length > 0) {
            targetTypeId = target.gettId(0);
        }
        boolean typeChanged = !currentTypeId.equals(targetTypeId);
        // A verified type never needs the password again until onStart clears the set.
        if (targetTypeId != null && this.channelIds.contains(targetTypeId)) {
            return false;
        }
        return typeChanged && !TextUtils.isEmpty(password) ? true : result;
    }

    public void setOnStateChangeListener(FullscreenListener listener) {
        this.stateListener = listener;
    }

    public DolitVideoView getVideoView() {
        return videoView;
    }

    public final boolean isPlayback() {
        return playbackUrl != null;
    }

    /**
     * Puts back the visibility, enabled and clickable state that hideSavingState saved in the
     * view's tags.
     */
    public static void restoreSavedState(View view) {
        Integer visibilityTag = (Integer) view.getTag(android.media.ViviTV.R.id.tag_visibility);
        // A missing tag gives visible, enabled and clickable.
        int visibility = visibilityTag != null ? visibilityTag.intValue() : 0;
        Boolean enabledTag = (Boolean) view.getTag(android.media.ViviTV.R.id.tag_enabled);
        boolean enabled = enabledTag != null ? enabledTag.booleanValue() : true;
        Boolean clickableTag = (Boolean) view.getTag(android.media.ViviTV.R.id.tag_clickable);
        boolean clickable = clickableTag != null ? clickableTag.booleanValue() : true;
        view.setVisibility(visibility);
        view.setEnabled(enabled);
        view.setClickable(clickable);
    }

    /**
     * Restores visibility, enabled and clickable states that were saved in the views' tags.
     */
    public final void restoreViewStates() {
        View panel = this.panelLayout;
        if (panel != null) {
            restoreSavedState(panel);
            this.panelLayout.setFocusable(true);
            this.panelLayout.setFocusableInTouchMode(true);
        }
        View typeList = this.typeListView;
        if (typeList != null) {
            restoreSavedState(typeList);
            Boolean focusableTag = (Boolean) this.typeListView.getTag(android.media.ViviTV.R.id.tag_focusable);
            boolean focusable = focusableTag != null ? focusableTag.booleanValue() : true;
            this.typeListView.setFocusable(focusable);
            this.typeListView.setFocusableInTouchMode(true);
            // The list takes focus only when no child wants it.
            this.typeListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            // An adapter dropped while hidden is put back.
            if (this.typeListView.getAdapter() == null) {
                TypeListAdapter adapter = this.typeAdapter;
                if (adapter != null) {
                    this.typeListView.setAdapter(adapter);
                }
            }
        }
        View channelList2 = this.channelListView;
        if (channelList2 != null) {
            restoreSavedState(channelList2);
            this.channelListView.setFocusable(true);
            this.channelListView.setFocusableInTouchMode(true);
        }
        View button = this.fullscreenButton;
        if (button != null) {
            Integer visibilityTag = (Integer) button.getTag(android.media.ViviTV.R.id.tag_visibility);
            int visibility = visibilityTag != null ? visibilityTag.intValue() : 0;
            Boolean enabledTag = (Boolean) this.fullscreenButton.getTag(android.media.ViviTV.R.id.tag_enabled);
            boolean enabled = enabledTag != null ? enabledTag.booleanValue() : true;
            this.fullscreenButton.setVisibility(visibility);
            this.fullscreenButton.setEnabled(enabled);
            this.fullscreenButton.setFocusable(true);
            this.fullscreenButton.setFocusableInTouchMode(true);
        }
        View backLayout = this.backButtonLayout;
        if (backLayout != null) {
            View channelList3 = this.channelListView;
            if (channelList3 != null) {
                // The back button follows the channel list's visibility.
                backLayout.setVisibility(channelList3.getVisibility());
                this.backButtonLayout.setFocusable(true);
                this.backButtonLayout.setFocusableInTouchMode(true);
            }
        }
        View title = this.categoryTitle;
        if (title != null) {
            title.setVisibility(View.VISIBLE);
        }
    }

    public final boolean isLiveUrl() {
        LiveSource source = currentSource;
        String url;
        if (source == null) {
            url = "";
        } else {
            url = source.url;
        }
        return !TextUtils.isEmpty(url) && url.startsWith("dlbt://live");
    }

    /**
     * Shows the bar panel when enabled and hidden, but never in playback mode.
     */
    public final void showOsdIfEnabled(boolean show) {
        if (controlsEnabled) {
            View control = liveControl;
            if (control != null && !control.isShown()) {
                if (isPlayback()) {
                    return;
                }
                liveControl.showPanel(show);
            }
        }
    }

    /**
     * Adds a listener once; duplicates and null are ignored.
     */
    public final void addListener(LiveListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * True while the pause indicator is visible.
     */
    public final boolean isLoadingVisible() {
        View view = emptyView;
        return view != null && view.getVisibility() == 0;
    }

    /**
     * Replays the current source only when needReplay is set.
     */
    public final void replayCurrentSource() {
        if (needReplay) {
            LiveSource source = currentSource;
            if (source != null) {
                playSource(source, false);
                updateControlInfo();
            }
        }
    }

    /**
     * True when the single-source hint is on and lessThanOneSource() holds for the playing
     * channel.
     */
    public final boolean isSingleSourceChannel() {
        if (!hasValidChannel()) {
            return false;
        }
        LiveChannelInfo info = channelList.get(channelIndex);
        return MainApp.singleSourceHint && info.lessThanOneSource();
    }

    public final void scheduleRefresh() {
        if (!PlayerSettings.getInstance().isEnabled()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {}
        }, 1000L);
    }

    /**
     * Checks whether the current channel may be played in the user's area, then runs onDone.
     */
    public final void requestChannelInfo(Runnable onDone) {
        // With the check off, onDone runs at once.
        if (!MainApp.areaCheckEnabled) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        // The channel name sent to the server, or "Unknown" without a channel.
        String channelName = hasValidChannel() ? channelList.get(channelIndex).getName() : "Unknown";
        AsyncTask<Void, Integer, ChannelInfoAdapter> task = this.loadTask;
        // A running check is cancelled, so only the newest result acts.
        if (task != null) {
            task.cancel(true);
            this.loadTask = null;
        }
        String name = channelName;
        (this.loadTask = new AsyncTask<Void, Integer, ChannelInfoAdapter>() {
            public int areaErrorCode = 0;

            @Override
            public ChannelInfoAdapter doInBackground(Void... params) {
                if (isCancelled()) {
                    return null;
                }
                try {
                    String area = PrefsUtil.getString(LivePlayerFragment.this.getActivity(), "area");
                    ArrayList list = new ArrayList<>();
                    list.add(new Pair("version", "android"));
                    list.add(new Pair("area", area));
                    list.add(new Pair("type", "live"));
                    list.add(new Pair("name", name));
                    HttpResponse response = HttpClient.postForm(ApiUrls.contentAreaUrl(), list);
                    if (response == null) {
                        return null;
                    }
                    // Code 1 carries a JSON error whose code is kept for the toast.
                    if (response.getCode() == 1) {
                        areaErrorCode = JSON.parseObject(response.getRawData(), ErrorResponse.class).getCode();
                        return null;
                    }
                    String body = response.getBody(null);
                    JSONObject object = new JSONObject(body);
                    ChannelInfoAdapter result = new ChannelInfoAdapter();
                    result.channelName = name;
                    result.rawData = body;
                    result.parse(object);
                    return result;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onPostExecute(ChannelInfoAdapter result) {
                if (isCancelled()) {
                    return;
                }
                if (result == null) {
                    // A known error code with toasts allowed stops here. Any other failure still
                    // plays.
                    if (ErrorCodes.isKnown(areaErrorCode) && !MainApp.areaErrorSilent) {
                        String message = LivePlayerFragment.this.getString(android.media.ViviTV.R.string.server_error_code, areaErrorCode);
                        HintToast.make(MainApp.appContext, message, 1).show();
                        return;
                    }
                    Runnable runnable = onDone;
                    if (runnable != null) {
                        runnable.run();
                    }
                    return;
                }
                LivePlayerFragment.setAdConfig(LivePlayerFragment.this, result);
                // A result that is not ready blocks playing with a forbidden-area dialog.
                if (!LivePlayerFragment.this.isAdReady() && !LivePlayerFragment.this.getActivity().isFinishing()) {
                    new ConfirmDialog.Builder(LivePlayerFragment.this.getActivity())
                            .setMessage(android.media.ViviTV.R.string.content_area_forbidden)
                            .setPositiveButton(android.media.ViviTV.R.string.jump_dialog_ok).create().show();
                    return;
                }
                LivePlayerFragment.this.releaseThenRun(onDone);
            }
        }).executeOnExecutor(MainApp.taskExecutor, new Void[0]);
    }

    /**
     * Uses the time-shift bar when enabled. Otherwise the seek OSD takes the key, set up with the
     * video's duration and position when it first shows.
     */
    public final void showSeekOsd(KeyEvent event) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (MainApp.timeShiftBarEnabled) {
            showPlaybackPopup(event);
            return;
        }
        initBackwardOsd();
        if (!backwardOsd.isShowing()) {
            backwardOsd.setAutoHide(false);
            backwardOsd.setSeekMode(true);
            backwardOsd.setStartPosition(0L);
            backwardOsd.setDuration(videoView.getDuration());
            backwardOsd.setPosition(videoView.getCurrentPosition());
            backwardOsd.showAtLocation(mainLayout, 17, 0, 0);
        }
        backwardOsd.onKeyEvent(event);
    }

    public final void onSourceChanged(LiveSource source) {
        schedulePlay(source);
    }

    public final void showLogo() {
        ImageView view = logoImage;
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for the playback URL of an EPG item on the current source. Success plays it, -796 shows
     * "no data", and other codes show a failure toast.
     */
    public final void requestEpgPlayback(EpgItemInfo item, String start, String end) {
        if (currentSource != null && channelList != null && hasValidChannel()) {
            LiveChannelInfo channel = channelList.get(channelIndex);
            if (channel == null) {
                return;
            }
            LiveSource sourceUrl = channel.getSourceUrl(channel.getLastSource());
            new EpgPlaybackTask(getActivity(), sourceUrl.getRequestUrl(), item, start, end) {
                @Override
                public void onPostExecute(Boolean success) {
                    if (!isFragmentValid()) {
                        return;
                    }
                    if (success != null && success) {
                        LivePlayerFragment.this.playEpgStream(item, playUrl);
                        return;
                    }
                    String failedText = LivePlayerFragment.this.getString(android.media.ViviTV.R.string.get_time_failed_with_error_code)
                            + resultCode;
                    String text = resultCode == -796
                            ? LivePlayerFragment.this.getString(android.media.ViviTV.R.string.has_not_data) : failedText;
                    HintToast.make(LivePlayerFragment.this.getActivity(), text, 0).show();
                }

                @Override
                public void onPreExecute() {}
            }.executeOnExecutor(MainApp.taskExecutor, new Void[0]);
        }
    }

    /**
     * Hides the panels and shows the playback bar at the bottom, bound to the current video view
     * and EPG item.
     */
    public final void showPlaybackPopup(KeyEvent event) {
        hidePanelViews();
        if (playbackPopup == null) {
            (playbackPopup = new PlaybackControlPopup(getActivity())).setOnKeyListener(playbackKeyListener);
        }
        PlayerControl player = playbackPopup.getPlayer();
        DolitVideoView view = videoView;
        if (player != view) {
            playbackPopup.setPlayer(view);
        }
        playbackPopup.setEpgItem(currentEpg);
        if (!playbackPopup.isShowing()) {
            playbackPopup.showAtLocation(mainLayout, 80, 0, 0);
        }
    }

    /**
     * Removes the second overlay from its parent, when it has one.
     */
    public final void removeOverlayView() {
        View overlay = this.overlayView2;
        if (overlay != null) {
            ViewParent parent = overlay.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this.overlayView2);
                this.overlayView2 = null;
            }
        }
    }

    /**
     * Opens or closes the player menu. Before showing it centred on the video, it refreshes the
     * volume, EPG, favourite, ratio and source settings.
     */
    public final void toggleInfoPopup() {
        if (channelMenu == null) {
            channelMenu = createMenuPopup();
        }
        if (channelMenu.isShowing()) {
            channelMenu.dismiss();
        } else {
            hideControlsIfPlaying();
            PlayerMenuPopup menu = channelMenu;
            menu.updateVolumeBars(menu.getVolumeLevel());
            if (hasValidChannel()) {
                LiveChannelInfo channel = channelList.get(channelIndex);
                if (channel != null) {
                    // The EPG button shows only for channels with a non-empty playback meta
                    // URL.
                    channelMenu.setEpgButtonVisible(!TextUtils.isEmpty(channel.getPlaybackMetaUrl()));
                }
            }
            updateFavoriteText();
            channelMenu.setResolutionInfo(aspectRatio);
            channelMenu.setSourceButtonVisible(getSourceCount());
            channelMenu.setVideoView(videoView);
            initBackwardOsd();
            channelMenu.showAtLocation(videoView, 17, 0, 0);
            retryCount = 1;
        }
    }

    /**
     * On release of left or right (21, 22): in playback the seek OSD's position is applied; live
     * commits the built offset and clears it.
     */
    public boolean onSeekKey(int keyCode, KeyEvent event) {
        if (keyCode != 21 && keyCode != 22) {
            return false;
        }
        if (event.getAction() != 1) {
            return false;
        }
        if (isPlayback()) {
            if (!MainApp.timeShiftBarEnabled) {
                videoView.seekTo(backwardOsd.getSeekPosition());
                dismissPopup(backwardOsd);
            }
            return true;
        }
        commitSeekOffset();
        seekOffset = 0L;
        dismissEpgPopup();
        return true;
    }

    public final void showListMissingToast() {
        // Shown only while the fragment is visible.
        if (!isVisible()) {
            return;
        }
        HintToast toast = new HintToast(getActivity());
        toast.setDuration(1);
        toast.setText(android.media.ViviTV.R.string.toast_live_list_unexsit);
        toast.show();
    }

    /**
     * Adds the pause indicator centred in the main layout on first use, then shows it.
     */
    public final void showLoading() {
        View view = emptyView;
        if (view == null) {
            return;
        }
        if (view.getParent() == null) {
            int dimensionPixelOffset = getResources()
                    .getDimensionPixelOffset(android.media.ViviTV.R.dimen.dimen_46dp_sw_320_dp);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dimensionPixelOffset,
                    dimensionPixelOffset);
            params.addRule(13, -1);
            mainLayout.addView(emptyView, params);
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    public final void handleSeekGesture(MotionEvent event, float scale, float deltaX, float delta) {
        int dimensionPixelOffset = getResources()
                .getDimensionPixelOffset(android.media.ViviTV.R.dimen.dimen_1dp_sw_320_dp);
        // Runs for moves that are mostly horizontal (ratio 1.2 or less) and at least 1 dp long.
        if (!(scale > 1.2F) && !(Math.abs(deltaX) < dimensionPixelOffset) && event.getAction() == 2) {
            int state = gestureMode;
            // gestureMode 0 marks the first move of this gesture, and 5 marks a seek already in
            // progress. Any other state belongs to a different gesture, so this one leaves it
            // alone.
            int firstMove = state == 0 ? 1 : 0;
            if (state != 0 && state != 5) {
                return;
            }
            gestureMode = 5;
            initBackwardOsd();
            if (firstMove != 0) {
                backwardOsd.setSeekMode(true);
                backwardOsd.setAutoHide(false);
                backwardOsd.setStartPosition(0L);
                backwardOsd.setDuration(videoView.getDuration());
                backwardOsd.setPosition(videoView.getCurrentPosition());
            }
            backwardOsd.onMotionEvent(event, delta);
            if (!backwardOsd.isShowing()) {
                backwardOsd.showAtLocation(mainLayout, 17, 0, 0);
            }
        }
    }

    /**
     * Up on a list's first row, while the channel list is not focused, moves to the back button.
     * Any other key passes.
     */
    public final boolean moveFocusToBackButton(View view, int keyCode, KeyEvent event) {
        if (view instanceof ListView && KeyEventUtils.isUpKey(keyCode, event)) {
            if (channelListView.hasFocus()) {
                return false;
            }
            ListView listView = (ListView) view;
            if (listView.getChildCount() == 0) {
                return false;
            }
            if (backButtonLayout != null && listView.getSelectedItemPosition() == 0) {
                backButtonLayout.requestFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the verify page for the channel's type when it is known; otherwise nothing happens.
     */
    public final void checkPasswordAndOpen(LiveChannelInfo channel, PasswordVerifyFragment.VerifyCallback callback) {
        if (channel == null) {
            return;
        }
        LiveTypeInfo channelType = findChannelType(channel);
        if (channelType != null && !TextUtils.isEmpty(channelType.gettId())) {
            verifyTypePassword(getActivity(), channelType, callback);
        }
    }

    public final void adjustVolume(int direction) {
        Dialog dialog = channelListDialog;
        // Volume keys are ignored while channelListDialog is showing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Steps the music stream by one and shows the system volume UI.
        AudioManager systemService = (AudioManager) getActivity().getSystemService("audio");
        if (direction == 0) {
            systemService.adjustStreamVolume(3, -1, 1);
        } else if (direction == 1) {
            systemService.adjustStreamVolume(3, 1, 1);
        }
    }

    /**
     * Builds seekOffset from keys. The first left press only records the time, and each later one
     * goes 15 s back. Right adds 15 s, capped at the time left in the shifted stream. The OSD
     * shows the total.
     */
    public final void handleSeekKey(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (keyDownTime == 0L) {
                keyDownTime = System.currentTimeMillis();
            } else {
                seekOffset -= 15000L;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Forward time shift is ignored until a shift back is playing (mediaDuration) and the
            // duration is known (greater than 0).
            if (mediaDuration == 0L || videoView.getDuration() <= 0) {
                return;
            }
            seekOffset += 15000L;
            try {
                // With 40 s left, an offset of 45 s is capped at 40 s.
                long remaining = videoView.getDuration() - videoView.getCurrentPosition();
                if (seekOffset >= remaining) {
                    seekOffset = remaining;
                }
            } catch (Exception e) {
                e.printStackTrace();
                dismissEpgPopup();
                return;
            }
        }
        String text = TimeUtil.format(seekOffset, true, getString(android.media.ViviTV.R.string.unit_hour),
                getString(android.media.ViviTV.R.string.unit_minute),
                getString(android.media.ViviTV.R.string.unit_second), true);
        getSeekOsd().setText(text);
        SeekOsdPopup osd;
        int icon;
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            osd = getSeekOsd();
            icon = android.media.ViviTV.R.drawable.osd_backward;
        } else {
            osd = getSeekOsd();
            icon = android.media.ViviTV.R.drawable.osd_forward;
        }
        osd.setIcon(icon);
        if (!getSeekOsd().isShowing()) {
            getSeekOsd().showAtLocation(mainLayout, 17, 0, 0);
        }
    }

    public final void replayEpg() {
        playEpgStream(currentEpg, playbackUrl);
    }

    /**
     * Status for the host: page "l-" plus statusId, state "o" when playing (else playStatus, or
     * "b" when empty), and the error code.
     */
    @Override
    public FragmentHost.Status getStatus(FragmentHost host) {
        try {
            FragmentHost.Status status = new FragmentHost.Status();
            status.page = "l-" + statusId;
            status.state = videoView.isPlaying() ? "o" : !TextUtils.isEmpty(playStatus) ? playStatus : "b";
            status.code = String.valueOf(this.errorCode);
            status.type = "t";
            return status;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Resets the player and starts the source's resolved URL with its playback headers.
     */
    public final void startLiveSource(LiveSource source) {
        videoView.stopPlayback();
        PlayUrl playUrl = LivePlayerFragment.resolveStreamUrl(LivePlayerFragment.this.getActivity(), source);
        Log.d("info", "play live url:" + playUrl.getUrl());
        Uri uri = Uri.parse(playUrl.getUrl());
        LivePlayerFragment.applyUserAgent(LivePlayerFragment.this, playUrl);
        videoView.setVideoURI(uri,
                LivePlayerFragment.getHeaders(getActivity(), uri.toString()));
        LivePlayerFragment.this.videoView.start();
    }

    /**
     * Time-shift drag: 8 s per dp of horizontal travel from the first move's point. Forward drags
     * stay at 0 outside a time shift and are capped by the time left inside one.
     */
    public final void seekByDrag(MotionEvent event, float ratio, float distance, float y) {
        int dimensionPixelOffset = getResources()
                .getDimensionPixelOffset(android.media.ViviTV.R.dimen.dimen_1dp_sw_320_dp);
        if (!(ratio > 1.2F) && !(Math.abs(distance) < dimensionPixelOffset) && event.getAction() == 2) {
            int state = gestureMode;
            if (state != 0 && state != 4) {
                return;
            }
            if (this.dragStartY == 0.0F) {
                this.dragStartY = y;
            }
            gestureMode = 4;
            // 8 seconds of seeking per density-independent pixel dragged
            if ((this.seekOffset = (long) ((y - this.dragStartY) / getResources().getDisplayMetrics().density * 8000.0F)) >= 0L) {
                // With density 2, a 50 px drag is 25 dp, or 200000 ms.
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
                        resetGesture();
                        return;
                    }
                }
            }
            long offset = this.seekOffset;
            getSeekOsd().setIcon(offset <= 0L ? android.media.ViviTV.R.drawable.osd_backward : android.media.ViviTV.R.drawable.osd_forward);
            String timeText = QrCodeGenerator.formatDuration(this.seekOffset, true, getString(android.media.ViviTV.R.string.unit_hour),
                    getString(android.media.ViviTV.R.string.unit_minute),
                    getString(android.media.ViviTV.R.string.unit_second), true);
            getSeekOsd().setText(timeText);
            if (!getSeekOsd().isShowing()) {
                getSeekOsd().showAtLocation(bottomBar, 17, 0, 0);
            }
        }
    }

    public final void onDialogConfirm(ConfirmDialog dialog, View view) {
        exitApp();
    }

    /**
     * Shows and focuses the retry button, and hides the pause indicator.
     */
    public final void showRetryButton() {
        View button = this.retryButton;
        if (button == null) {
            return;
        }
        button.setVisibility(View.VISIBLE);
        this.retryButton.requestFocus();
        setLoading(false);
    }

    /**
     * Free channels (VIP type 0) play for everyone, others only for VIP users.
     */
    public final boolean isChannelPlayable(LiveChannelInfo info) {
        boolean playable = false;
        if (info == null) {
            return false;
        }
        return info.getVipType() == 0 || MainApp.isVipUser ? true : playable;
    }

    /**
     * Closes the menu and opens the playing channel's EPG page when EPG is on. Always returns
     * true.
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
        dialog.dismiss();
    }

    /**
     * Leaves full screen. It clears FLAG_FULLSCREEN (1024) and FLAG_LAYOUT_NO_LIMITS (512), adds
     * FLAG_FORCE_NOT_FULLSCREEN (2048), and keeps a stable layout behind the bars (1792).
     */
    public final void applyImmersiveMode() {
        if (!isFragmentValid()) {
            return;
        }
        FragmentActivity activity = getActivity();
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        window.clearFlags(1024);
        window.clearFlags(512);
        window.addFlags(2048);
        decorView.setSystemUiVisibility(1792);
        // From API 21, flag Integer.MIN_VALUE (draws system bar backgrounds) is set, so that the
        // transparent status bar colour takes effect.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == retryButton) {
            loadLiveData();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 128 keeps the screen on.
        getActivity().getWindow().addFlags(128);
    }

    /**
     * Stops the player and detaches its listeners. It cancels the timers, ad presenters, receiver,
     * dialogs and executors, then clears the handler. A locked channel is not saved as the last
     * one; the first unlocked channel is.
     */
    @Override
    public void onDestroy() {
        super.onDestroyView();
        AppLog.event("LVDS");
        Log.i("ViviTV/LivePlayer", "----------------onDestroy-----------------");
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnErrorListener(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setOnInfoListener(null);
            videoView.setOnPlayerEventListener(null);
        }
        if (adTimer != null)
            adTimer.cancel();
        if (prepTimer != null) {
            prepTimer.cancel();
            prepTimer = null;
        }

        hideMenuPanels();
        FragmentHost.detach(bottomControls);
        FragmentHost.detach(controlBar);
        FragmentHost.detach(bannerAdPresenter);
        clearPendingUrl();

        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(liveDataReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MainApp.setLiveRunning(false);
        if (hasValidChannel()) {
            if (TextUtils.isEmpty(getChannelPassword(channelList.get(channelIndex))))
                MainApp.setLastChannelId(channelList.get(channelIndex).getvId());
            else
                selectFirstUnlockedChannel();
        }
        dismissEpgPopup();
        if (liveControl != null) {
            hideControls();
            liveControl.release();
        }

        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (channelMenu != null && channelMenu.isShowing()) {
            channelMenu.dismiss();
        }
        if (channelListDialog != null) {
            if (channelListDialog.isShowing()) {
                channelListDialog.dismiss();
            }
            channelListDialog.release();
        }

        handler.removeCallbacks(bufferingTimeoutTask); //关闭播放超时任务

        if (!backgroundExecutor.isShutdown()) {
            backgroundExecutor.shutdownNow();
        }

        if (p2pExecutor != null && !p2pExecutor.isShutdown() && !p2pExecutor.isTerminated())
            p2pExecutor.shutdown();

        if (PlayUrl.p2pEnabled) {
            com.p2pengine.sdk.P2pEngine.getInstance().removePlayerInteractor();
        }
        if (handler != null) {
            // Drops every pending message and runnable, so no queued play runs after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Marks the end of the watch period, pauses the video and ads, and reports the channel's end.
     */
    @Override
    public void onPause() {
        AppLog.event("LVPA");
        Log.i("ViviTV/LivePlayer", "-------------onPause------------");
        if (durationMs != 0) {
            bufferedMs = System.currentTimeMillis();
        }
        if (videoView != null) {
            videoView.pause();
        }
        if (controlBar != null)
            controlBar.setPaused(true);
        if (bottomControls != null)
            bottomControls.setPaused(true);
        if (hasValidChannel())
            PlayStatsReporter.getInstance().report(channelList.get(channelIndex).getvId(),
                    "end");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i("ViviTV/LivePlayer", "--------------onResume----------");

        // 加密频道不在画面创建后自动播放
        if (hasValidChannel() && !TextUtils.isEmpty(getChannelPassword(channelList.get(channelIndex)))) {
            videoView.setAutoPlayAfterSurfaceCreated(false);
        }
        if (isInForeground && !isInitialized) {
            if (videoView != null) {
                videoView.start();
            }
        }
        super.onResume();

        if (controlBar != null)
            controlBar.setPaused(false);
        if (bottomControls != null)
            bottomControls.setPaused(false);
    }

    @Override
    public void onStart() {
        Log.i("ViviTV/LivePlayer", "------------onStart-------------");
        super.onStart();
        // Verified types are forgotten on each start, so passwords are asked for again.
        if (channelIds != null)
            channelIds.clear();
        // Plays again when a position was saved, the app is in front and no time shift runs.
        if (lastSeekTime > 0 && isInForeground && !isRefreshPending) {
            initPlayer();
        }
    }

    // 解析直播源地址，成功后把结果交给 handler 处理
    public class SourceResolveTask extends AsyncTask<LiveSource, Integer, Boolean> {
        public LiveSource request;

        public SourceResolveTask() {
        }

        @Override
        public void onPreExecute() {
            // The bar shows while the source is being resolved.
            handler.sendEmptyMessage(MSG_SHOW_LIVE_CONTROL);
        }

        @Override
        public Boolean doInBackground(LiveSource... paramVarArgs) {
            if (paramVarArgs == null || paramVarArgs.length == 0)
                return false;
            request = paramVarArgs[0];
            if (request == null) {
                return false;
            } else {
                // Only sources that need fetching are fetched. A fetch exception fails at once.
                boolean bool = request.hasSource();
                if (bool && request.needsFetch()) {
                    long beginTime = System.currentTimeMillis();
                    try {
                        request.fetch();
                    } catch (Exception e) {
                        return false;
                    }
                    String str = request.url;
                    if (str != null && str.length() > 0) {
                        return true;
                    }
                    // 失败时至少等待 1.5 秒再重试
                    long deltaTime = System.currentTimeMillis() - beginTime;
                    if (deltaTime < 1500L) {
                        SystemClock.sleep(1500L - deltaTime);
                    }
                }
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean bool) {
            // Success plays the resolved source. Failure shows the channel number 100 ms later.
            if (bool == true) {
                handler.sendMessage(handler.obtainMessage(MSG_PLAY_LIVE, request));
            } else {
                handler.removeMessages(11);
                handler.sendEmptyMessageDelayed(11, 100L);
            }
        }
    }

    public static ChannelListDialog getChannelListDialog(LivePlayerFragment fragment) {
        return fragment.channelListDialog;
    }

    public static DolitVideoView getVideoView(LivePlayerFragment fragment) {
        return fragment.videoView;
    }

    public static boolean isPaused(LivePlayerFragment fragment) {
        // Paused here means not playing, buffering included.
        return !fragment.videoView.isPlaying();
    }

    public static long getLastUpdateTime(LivePlayerFragment fragment) {
        return fragment.lastUpdateTime;
    }

    public static HashSet<String> getVisitedTypeIds(LivePlayerFragment fragment) {
        return fragment.channelIds;
    }

    public static HintToast getWrongPasswordToast(LivePlayerFragment fragment) {
        return fragment.errorToast;
    }

    /**
     * Marks a time shift as active (or not) before its stream is played.
     */
    public static boolean setSwitchingChannel(LivePlayerFragment fragment, boolean switching) {
        fragment.isRefreshPending = switching;
        return switching;
    }

    /**
     * Shows the loading view, or hides it again.
     */
    public final void setLoading(boolean loading) {
        if (loading) {
            showLoading();
        } else if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public final void hideLogo() {
        ImageView view = logoImage;
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    /**
     * The mirror of showAdvertise: hides the ad layout and stops its countdown timer.
     */
    public final void hideAd() {
        this.channelTipLayout.setVisibility(View.GONE);
        this.adsLoaded = false;
        if (this.adTimer != null) {
            this.adTimer.cancel();
            this.adTimer = null;
        }
    }

    /**
     * Dismisses only a showing popup; null is ignored.
     */
    public final void dismissPopup(SeekOsdPopup popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public final void dismissEpgPopup() {
        dismissPopup(epgPopup);
    }

    public final void runOnUi(Runnable runnable) {
        handler.post(runnable);
    }

    public final void stopPlayback() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /**
     * Hides the type list, the channel list and the back button that setPanelVisibility shows.
     */
    private void hideMenuPanels() {
        this.typeListView.setVisibility(View.INVISIBLE);
        this.channelListView.setVisibility(View.INVISIBLE);
        this.backButtonLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Leaves an active time shift and plays the live source again.
     */
    public final void refreshIfPending() {
        if (!isRefreshPending) {
            return;
        }
        // currentSource still holds the live source, because time-shift streams go through playUrl
        // on a copy.
        hideSeekHint();
        playSource(currentSource, false);
    }

    /**
     * Replaces any pending hide.
     */
    public final void hideControlsDelayed(int delayMs) {
        handler.removeCallbacks(hideControlRunnable);
        handler.postDelayed(hideControlRunnable, delayMs);
    }

    public static ChannelRepository channelRepositoryOf(LivePlayerFragment fragment) {
        return fragment.channelRepository;
    }

    public static ImageView getSignalIcon(LivePlayerFragment fragment) {
        return fragment.channelLogo;
    }

    /**
     * Plays the current source again.
     */
    public final void startPlayback() {
        playSource(currentSource, false);
    }

    /**
     * Drops the cached favorite channels, so the favorite type is read again with the new flag.
     */
    public final void refreshFavoriteList() {
        channelsByType.remove(ChannelRepository.FAVORITE_TYPE_ID);
    }

    /**
     * The countdown ad is over: the video goes on, as after a pre-roll ad (onAdEnd).
     */
    public static void onAdFinished(LivePlayerFragment fragment) {
        if (!fragment.videoView.isPlaying()) {
            fragment.videoView.start();
        }
    }

    /**
     * This is a post-increment, like decrementCountdown.
     */
    public static int incrementFailCount(LivePlayerFragment fragment) {
        return fragment.failCount++;
    }

    public static int getListVersion(LivePlayerFragment fragment) {
        return fragment.listVersion;
    }

    public final void setControlVisible(boolean visible) {
        controlsVisible = visible;
    }

    /**
     * Starts the timeout for the source being switched to; onPlayerInfo restarts and cancels the
     * same task while buffering.
     */
    public final void startSwitchTimeout() {
        handler.removeCallbacks(bufferingTimeoutTask);
        handler.postDelayed(bufferingTimeoutTask, 10000L);
    }

    /**
     * A time shift needs a source: fetchPlaybackUrl derives the stream host from it.
     */
    public final boolean canShift() {
        return currentSource != null;
    }

    public final boolean canOpenEpg() {
        return MainApp.epgEnabled;
    }

    /**
     * Closes the menu popup or the channel list dialog when one is up, and tells whether one was.
     */
    public final boolean hideOverlays() {
        if (channelMenu != null && channelMenu.isShowing()) {
            channelMenu.dismiss();
            return true;
        }
        if (isSettingsDialogShowing()) {
            hideMenuSafely();
            return true;
        }
        return false;
    }

    /**
     * PlayerSession has nothing to bind to yet.
     */
    public final void bindMediaSession() {
    }

    /** Whether the next Back only shows the exit hint (handleExit); exitHintReset sets it again. */
    public boolean exitHintDue = true;

    /**
     * Reads digitInput when it runs, so it sees every digit typed before the 2 s pause.
     */
    public final Runnable numberLookup = () -> onNumberKey(digitInput);

    /**
     * Digit keys type a channel number: each digit shows the number so far (onDigitInput), and
     * 2 s after the last one onNumberKey looks it up.
     */
    public final boolean onDigitKey(int keyCode, KeyEvent event) {
        if (keyCode < KeyEvent.KEYCODE_0 || keyCode > KeyEvent.KEYCODE_9 || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // Typing 1, 2, 5 gives 12 and then 125. The lookup runs 2 s after the 5.
        digitInput = digitInput * 10 + keyCode - KeyEvent.KEYCODE_0;
        onDigitInput(digitInput);
        handler.removeCallbacks(numberLookup);
        handler.postDelayed(numberLookup, 2000);
        return true;
    }

    /**
     * Shows the playing channel's programme now and the next two under its title.
     */
    public final void showProgrammes() {
        if (isFragmentValid() && hasValidChannel()) {
            bindEpgInfo(FragmentHomeLiveItemBinding.bind(rootView.findViewById(R.id.ll_home_live_programmes)),
                    channelList.get(channelIndex));
        }
    }
}
