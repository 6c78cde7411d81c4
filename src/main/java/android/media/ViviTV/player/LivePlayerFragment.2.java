package android.media.ViviTV.player;
import android.app.Dialog;
import android.content.Context;
import android.media.HttpSrv.MediaEncHelper;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.activity.BaseActivity;
import android.media.ViviTV.databinding.FragmentHomeLiveItemBinding;
import android.media.ViviTV.fragmens.BaseHomeItemFragment;
import android.media.ViviTV.model.persistent.EpgItemInfo;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.media.ViviTV.model.persistent.LiveTypeInfo;
import android.media.ViviTV.player.widget.DolitVideoView;
import android.media.ViviTV.player.widget.VideoViewListeners;
import android.media.ViviTV.widget.EnhancedMarqueeTextView;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import unnamed.ChannelEventHub;
import unnamed.ChannelInfoAdapter;
import unnamed.ChannelListAdapter;
import unnamed.ChannelRepository;
import unnamed.EpgLoader;
import unnamed.EpgRepository;
import unnamed.FragmentHost;
import unnamed.KeyEventUtils;
import unnamed.ListSelectionAdapter;
import unnamed.LiveSource;
import unnamed.PlayUrl;
import unnamed.TypeListAdapter;

public class LivePlayerFragment extends BaseHomeItemFragment implements VideoViewListeners.OnCompletionListener,
        VideoViewListeners.OnSeekCompleteListener, VideoViewListeners.OnBufferingUpdateListener, BaseActivity.KeyEventCallback,
        VideoViewListeners.OnErrorListener, FragmentHost.Callback, View.OnClickListener, VideoViewListeners.OnInfoListener,
        VideoViewListeners.OnPreparedListener, ChannelEventHub.Listener {
    public static final int CHANNEL_SWITCH_ARG = 3458;
    public static int MODE_NO_CACHE = 101;
    public static int MODE_EMPTY = 102;
    public static int MODE_NOT_LOADED = 103;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_ERROR = 5;
    public static final int DIRECTION_NEXT = 1;
    public static final int DIRECTION_PREVIOUS = 0;
    public static final int KEY_NONE = 0;
    public static final int KEY_LEFT = 1;
    public static final int KEY_RIGHT = 2;
    public static final int MSG_AD_CHECK = 6;
    public static final int MSG_PLAY_LIVE = 7;
    public static final int MSG_HIDE_CONTROLS = 8;
    public static final int MSG_HIDE_TIP = 10;
    public static final int MSG_SWITCH_TYPE = 11;
    public static final int MAX_RETRY_COUNT = 53;
    public String currentUrl;
    public TextView infoText;
    public long lastSpeedSample;
    public Dialog dialog;
    public FrameLayout playerContainer;
    public ChannelInfoAdapter adConfig;
    public EnhancedMarqueeTextView marqueeText;
    public ImageView logoImage;
    public View overlayView;
    public ImageView adBannerImage;
    public ListView channelListView;
    public ListView channelListView2;
    public LinearLayout backButtonLayout;
    public ImageView fullscreenButton;
    public ProgressBar loadingProgress;
    public TextView speedText;
    public TypeListAdapter typeAdapter;
    public ChannelListAdapter channelAdapter2;
    public RelativeLayout controlLayout2;
    public DolitVideoView videoView;
    public List<LiveTypeInfo> liveTypes;
    public LinearLayout menuLayout;
    public List<LiveChannelInfo> channelList;
    public int channelIndex;
    public View contentView;
    public TextView tipText;
    public ProgressUpdater progressUpdater;
    public ViewGroup.LayoutParams originalLayoutParams;
    public ChannelRepository channelRepository;
    public int currentVideoId = 0;
    public int currentChannelId2 = 0;
    public LiveControl liveControl = null;
    public LiveChannelMenu dialog2 = null;
    public boolean countdownRunning = false;
    public int countdown = 10;
    public String pendingSourceName = "";
    public boolean listsLoaded = false;
    public HashSet<String> loadedTypeIds = new HashSet<>();
    public long lastPauseTime = 0L;
    public boolean isSwitching = false;
    public long lastClickTime = 0L;
    public ChannelEventHub eventHelper = new ChannelEventHub();
    public int channelLoadMode = 0;
    public HashMap<String, List<LiveChannelInfo>> channelsByType = new HashMap<>();
    public HashMap<String, Integer> typeIndexMap = new HashMap<>();
    public boolean isPrepared = false;
    public boolean isStopped = false;
    public EpgLoader epgLoader = new EpgLoader();
    public VideoViewListeners.OnVideoSizeChangedListener videoSizeListener;
    public int pendingIndex;
    public Handler handler;

    private void selectChannelInType(String typeId, int channelId) {
        // The repository is created lazily on first use. Later calls reuse the same reference.
        if (this.channelRepository == null) {
            this.channelRepository = ChannelRepository.getInstance(getActivity());
        }
        this.channelList = this.channelRepository.getChannels(typeId);
        // A list whose first entry is null is treated the same as an empty list.
        if (this.channelList == null || this.channelList.isEmpty() || this.channelList.get(0) == null) {
            // Fall back to the first type that has any channels
            List<LiveTypeInfo> types = ChannelRepository.getInstance(getActivity()).getTypes(getActivity());
            if (types == null) {
                showRetryButton();
                return;
            }
            // The fallback takes the first type, in repository order, that has any channels, and
            // plays that type's first channel. The requested channelId is discarded.
            for (LiveTypeInfo type : types) {
                List<LiveChannelInfo> channels = this.channelRepository.getChannels(type.gettId());
                if (channels != null && !channels.isEmpty()) {
                    this.channelList = channels;
                    channelId = channels.get(0).getvId();
                    break;
                }
            }
            // If no type has channels, channelList remains the original null or empty list and the
            // retry button is shown.
            if (this.channelList == null || this.channelList.isEmpty() || this.channelList.get(0) == null) {
                showRetryButton();
                return;
            }
        } else if (channelId == -1) {
            channelId = this.channelList.get(0).getvId();
        }

        // If channelId is not in the list, channelIndex and both current ids keep their previous
        // values. The control info is still refreshed. dialog2 must be non-null whenever a match
        // is found.
        for (int i = 0; i < this.channelList.size(); i++) {
            if (this.channelList.get(i).getvId() == channelId) {
                this.channelIndex = i;
                this.currentVideoId = channelId;
                this.currentChannelId2 = channelId;
                this.dialog2.selectChannel(typeId, this.channelIndex);
                this.dialog2.setCurrentChannel(typeId, this.channelIndex);
                bindChannelList(typeId, this.channelIndex);
                break;
            }
        }
        updateControlInfo();
    }

    public static boolean getSwitching(LivePlayerFragment fragment) {
        return fragment.isSwitching;
    }

    /**
     * These static setters return the value they store, so callers can use them inside
     * expressions.
     */
    public static int setPendingIndex(LivePlayerFragment fragment, int index) {
        fragment.pendingIndex = index;
        return index;
    }

    // Formats the transfer rate of a byte count received over the given milliseconds.
    public static String formatSpeed(long bytes, long durationMs) {
        // A zero or negative duration would divide by zero or give a negative rate, so it reports
        // "0 B/s" instead. Zero or negative byte counts also report "0 B/s".
        if (durationMs <= 0L) {
            return "0 B/s";
        }
        if (bytes <= 0L) {
            return "0 B/s";
        }
        // Multiplying by a float literal makes the product a float, so a large byte count cannot
        // overflow a long here. For example, 2,500,000 bytes over 2000 ms gives 1,250,000 B/s,
        // which prints as "1.25 MB/s".
        float bytesPerSecond = bytes * 1000.0F / durationMs;
        // Units step by 1000, not 1024. 150,000 B/s prints as "150.0 KB/s", and 999 B/s stays "999
        // B/s". Locale.US keeps the decimal separator a dot whatever the device locale is.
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

    private void setupListeners() {
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {
                Object selectedItem = adapterView.getItemAtPosition(arg2);
                LiveTypeInfo type = selectedItem instanceof LiveTypeInfo ? (LiveTypeInfo) selectedItem : null;
                if (type == null) {
                    return;
                }
                LivePlayerFragment.this.selectType(type, arg2, true);
                // A visibility of 0 is View.VISIBLE. Focus moves to the back button only when it
                // is shown.
                if (LivePlayerFragment.this.backButtonLayout.getVisibility() == 0) {
                    LivePlayerFragment.this.backButtonLayout.requestFocus();
                }
            }
        };
        this.channelListView.setOnItemClickListener(onItemClickListener);
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int arg2, long arg3) {
                Object selectedItem = adapterView.getItemAtPosition(arg2);
                LiveTypeInfo type = selectedItem instanceof LiveTypeInfo ? (LiveTypeInfo) selectedItem : null;
                if (type == null) {
                    return;
                }
                // Moving the selection only highlights the type. Switching the channel list needs
                // a click.
                TypeListAdapter adapter = (TypeListAdapter) LivePlayerFragment.getTypeListView(LivePlayerFragment.this).getAdapter();
                adapter.setSelectedPosition(arg2, LivePlayerFragment.this.channelListView);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };
        this.channelListView.setOnItemSelectedListener(onItemSelectedListener);
        this.channelListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (LivePlayerFragment.getCommonKeyListener(LivePlayerFragment.this).onKey(view, keyCode, event)) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    LivePlayerFragment.focusVideo(LivePlayerFragment.this);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Left hides the control layout but returns false, so the list's default focus
                    // handling still runs.
                    LivePlayerFragment.this.animateView(LivePlayerFragment.this.controlLayout2, 0f);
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
                // Selection changes are mirrored into the adapter only while the channel list has
                // focus. This keeps programmatic selection from moving the highlight.
                if (!LivePlayerFragment.getChannelListView(LivePlayerFragment.this).hasFocus()) {
                    return;
                }
                ChannelListAdapter adapter = (ChannelListAdapter) LivePlayerFragment.this.channelListView2.getAdapter();
                adapter.setSelectedPosition(position, LivePlayerFragment.this.channelListView2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        this.channelListView2.setOnItemSelectedListener(listener);
        this.channelListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {
                LiveChannelInfo selectedChannel = (LiveChannelInfo) LivePlayerFragment.getChannelListView(LivePlayerFragment.this).getSelectedItem();
                // Clicking the channel that is already playing reloads it instead of queuing a new
                // switch.
                if (LivePlayerFragment.isPlaybackActive(LivePlayerFragment.this) && selectedChannel != null && selectedChannel.getvId() == LivePlayerFragment.this.currentChannelId2) {
                    LivePlayerFragment.accessReloadCurrentChannel(LivePlayerFragment.this);
                } else {
                    Message msg = LivePlayerFragment.this.handler.obtainMessage();
                    msg.what = 0;
                    LiveChannelInfo channel = (LiveChannelInfo) LivePlayerFragment.this.channelAdapter2.getItem(arg2);
                    msg.obj = channel;
                    msg.arg1 = 3456;
                    LivePlayerFragment.this.handler.sendMessage(msg);
                    LivePlayerFragment.accessUpdateListSelection(LivePlayerFragment.this, LivePlayerFragment.this.channelListView2, arg2);
                    // The type list is synced to the channel's type only when that type has an
                    // index inside liveTypes.
                    String typeId = channel.gettId(0);
                    Integer idx = LivePlayerFragment.this.typeIndexMap.get(typeId);
                    if (LivePlayerFragment.this.liveTypes != null && idx != null && idx >= 0 && idx < LivePlayerFragment.this.liveTypes.size()) {
                        LivePlayerFragment.accessUpdateListSelection(LivePlayerFragment.this, LivePlayerFragment.this.channelListView, idx);
                    }
                }
            }
        });
        this.channelListView2.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (LivePlayerFragment.getCommonKeyListener(LivePlayerFragment.this).onKey(view, keyCode, event)) {
                    return true;
                }
                // Key codes 21 and 22 are DPAD_LEFT and DPAD_RIGHT. Both are handled only on
                // key-down.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == 21) {
                    LivePlayerFragment.showTypeList(LivePlayerFragment.this);
                    return true;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == 22) {
                    LivePlayerFragment.focusVideo(LivePlayerFragment.this);
                    return true;
                }
                return false;
            }
        });
        this.channelListView2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                Object item = adapterView.getItemAtPosition(position);
                LiveChannelInfo channel = item instanceof LiveChannelInfo ? (LiveChannelInfo) item : null;
                if (channel != null) {
                    LivePlayerFragment.this.toggleFavorite(channel);
                }
                // Returning true consumes the long press, so an item click does not also fire.
                return true;
            }
        });
        this.fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayerFragment.toggleFullScreen(LivePlayerFragment.this);
            }
        });
        this.fullscreenButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    // Pressing centre turns auto full screen off. The current channel id is saved
                    // only while playback is active, because channelList and channelIndex are read
                    // here.
                    MainApp.setAutoFullScreen(false);
                    if (LivePlayerFragment.isPlaybackActive(LivePlayerFragment.this)) {
                        MainApp.saveLastChannelId(LivePlayerFragment.this.channelList.get(LivePlayerFragment.this.channelIndex).getvId());
                    }
                    LivePlayerFragment.toggleFullScreen(LivePlayerFragment.this);
                    return true;
                } else if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                } else if (LivePlayerFragment.getTypeListView(LivePlayerFragment.this).getVisibility() == View.VISIBLE) {
                    LivePlayerFragment.hideControls(LivePlayerFragment.this);
                } else {
                    LivePlayerFragment.showMenu(LivePlayerFragment.this);
                }
                return true;
            }
        });
        this.backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayerFragment.showTypeList(LivePlayerFragment.this);
                LivePlayerFragment.hideControls(LivePlayerFragment.this);
            }
        });
        this.backButtonLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Right moves focus to the video and left opens the type list. Other keys are not
                // consumed.
                if (KeyEventUtils.isRightKey(keyCode, event)) {
                    LivePlayerFragment.focusVideo(LivePlayerFragment.this);
                    return true;
                } else if (!KeyEventUtils.isLeftKey(keyCode, event)) {
                    return false;
                } else {
                    LivePlayerFragment.showTypeList(LivePlayerFragment.this);
                    return true;
                }
            }
        });
        this.playerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second click within 800 ms toggles full screen
                if (LivePlayerFragment.getLastKeyTime(LivePlayerFragment.this) != 0 && System.currentTimeMillis() - LivePlayerFragment.this.lastClickTime < 800) {
                    LivePlayerFragment.this.lastClickTime = System.currentTimeMillis();
                    LivePlayerFragment.toggleFullScreen(LivePlayerFragment.this);
                }
                LivePlayerFragment.this.lastClickTime = System.currentTimeMillis();
            }
        });
        this.playerContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Left toggles the type list. Up moves focus to the overlay only when an overlay
                // panel exists. Menu refreshes the overlay.
                if (KeyEventUtils.isLeftKey(keyCode, event)) {
                    if (LivePlayerFragment.getTypeListView(LivePlayerFragment.this).getVisibility() == View.VISIBLE) {
                        LivePlayerFragment.hideControls(LivePlayerFragment.this);
                    } else {
                        LivePlayerFragment.showMenu(LivePlayerFragment.this);
                    }
                    return true;
                } else if (KeyEventUtils.isUpKey(keyCode, event)) {
                    if (LivePlayerFragment.getOverlayPanel(LivePlayerFragment.this) == null) {
                        return false;
                    }
                    LivePlayerFragment.this.overlayFocusView.requestFocus();
                    return true;
                } else if (KeyEventUtils.isMenuKey(event)) {
                    LivePlayerFragment.refreshOverlay(LivePlayerFragment.this);
                    return true;
                } else {
                    // All remaining keys are consumed, so no other view acts on them while the
                    // container handles input.
                    return true;
                }
            }
        });
        // The container is set non-focusable in both key and touch modes.
        this.playerContainer.setFocusable(false);
        this.playerContainer.setFocusableInTouchMode(false);
        // This registers this fragment to receive channel events from the hub.
        this.eventHelper.setListener(this);
    }

    private void setPlayerUserAgent(PlayUrl playUrl) {
        if (playUrl == null) {
            return;
        }
        // The agent is reset first, so a p2p agent from the previous channel does not carry over
        // to a non-p2p URL. A null playUrl leaves the current agent as it is.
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
        // The lookup order is the app-wide cache, then this fragment's channelsByType, then the
        // repository. The first non-empty list wins. Empty lists in either cache are treated as
        // misses.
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
        // channelRepository must already be set here. Unlike selectChannelInType, this method does
        // not create it.
        List<LiveChannelInfo> loadedList = this.channelRepository.getChannels(typeId);
        // Only non-empty repository results are stored, so an empty or null result is fetched
        // again on the next call.
        if (loadedList != null && !loadedList.isEmpty()) {
            this.channelsByType.put(typeId, loadedList);
        }
        // typeId must not be null, since equals is called on it. The favorites id never changes
        // channelLoadMode.
        if (!typeId.equals("favorite_tid")) {
            // The map can only still be empty if this lookup found nothing and no other type was
            // ever cached. That case takes precedence over the null and empty distinctions below.
            // The result may be null or empty, and callers must handle both.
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

    private void applyHardDecodeSetting() {
        if (this.videoView == null) {
            return;
        }
        // Mode 0 applies the existing global flag. Modes 1 and 3 force hardware decoding and mode
        // 2 forces software decoding, and all three write the choice back to MainApp.isHardDecode.
        // Any other value leaves the player unchanged.
        int decodeMode = MainApp.getDecodeMode();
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
        // Both null and empty input return "" without reaching the download helper.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        // An existing multiple_worker value, whatever it is, is left untouched. Only a missing one
        // is appended, so a query "a=1" becomes "a=1&multiple_worker=1".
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
        fragment.reloadCurrentChannel();
    }

    private void schedulePlay(LiveSource source) {
        // pendingSourceName is set before either branch, so it holds "b" whether or not a play
        // message is actually sent.
        this.pendingSourceName = "b";
        // Sources that need decoding are resolved on the app thread pool, off the UI thread. A new
        // resolve is skipped while a MSG_PLAY_LIVE is still queued, so that request is dropped
        // rather than queued twice.
        if (source.hasSource() && source.needsDecode()) {
            if (this.handler.hasMessages(MSG_PLAY_LIVE)) {
                Log.e("ViviTV/LivePlayer", "mHandler.hasMessages(MSG_PLAY_LIVE)");
            } else {
                new UrlResolveTask().executeOnExecutor(MainApp.threadPool, new LiveSource[]{source});
            }
        } else {
            decodeSourceUrl(source);
            long cur = System.currentTimeMillis();
            // Requests closer than 500 ms apart are delayed so only the last one plays
            if (cur - this.lastPauseTime >= 500) {
                this.handler.sendMessage(this.handler.obtainMessage(MSG_PLAY_LIVE, source));
            } else {
                this.handler.removeMessages(MSG_PLAY_LIVE);
                this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_PLAY_LIVE, source), 500);
            }
            this.lastPauseTime = cur;
        }
    }

    public static ListView getTypeListView(LivePlayerFragment fragment) {
        return fragment.channelListView;
    }

    public static boolean accessIsMenuShowing(LivePlayerFragment fragment) {
        return fragment.isMenuShowing();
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
        return fragment.countdownRunning;
    }

    /**
     * Nothing is changed when the current-programme view or the channel is null.
     */
    private static void bindEpgInfo(FragmentHomeLiveItemBinding binding, LiveChannelInfo source) {
        TextView currentText = binding.currentProgramText;
        // The next and later lines are cleared before lookup so text from an earlier channel never
        // remains. If there is no current programme, all three lines end up empty.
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
            List<EpgItemInfo> list = EpgRepository.getInstance(MainApp.instance).getUpcomingEpgs(channelId);
            // At most two upcoming programmes are shown. With only one, the "later" line stays
            // empty.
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
        fragment.refreshStatus();
    }

    public static void hideControls(LivePlayerFragment fragment) {
        fragment.hideMenuPanels();
    }

    public static int getCountdown(LivePlayerFragment fragment) {
        return fragment.countdown;
    }

    public static boolean accessCanSwitch(LivePlayerFragment fragment) {
        return fragment.canSwitch();
    }

    public static ImageView getAdBannerImage(LivePlayerFragment fragment) {
        return fragment.adBannerImage;
    }

    /**
     * This is a post-decrement, so it returns the value before decrementing. With countdown at 10,
     * it returns 10 and leaves 9.
     */
    public static int decrementCountdown(LivePlayerFragment fragment) {
        return fragment.countdown--;
    }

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
        listAdapter.setCheckedPosition(pos, list);
    }

    public static void accessUpdateClock(LivePlayerFragment fragment) {
        fragment.updateClock();
    }

    public static EnhancedMarqueeTextView getMarqueeText(LivePlayerFragment fragment) {
        return fragment.marqueeText;
    }

    public static void accessOnTick(LivePlayerFragment fragment) {
        fragment.onTick();
    }

    public static void accessShowEpgInfo(LivePlayerFragment fragment, EpgItemInfo info, String channelId) {
        fragment.showEpgInfo(info, channelId);
    }

    public static void accessUpdateChannelInfo(LivePlayerFragment fragment) {
        fragment.updateChannelInfo();
    }

    public static void accessRefreshPlayback(LivePlayerFragment fragment) {
        fragment.refreshPlayback();
    }

    public static Map<String, String> getHeaders(Context context, String url) {
        return MediaEncHelper.get(context).getHeaders(url);
    }

    public static ChannelListAdapter getChannelAdapter2(LivePlayerFragment fragment) {
        return fragment.channelAdapter2;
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
}
