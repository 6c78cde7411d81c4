package android.media.ViviTV.player;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.R;
import android.media.ViviTV.activity.BaseActivity;
import android.media.ViviTV.fragmens.BaseHomeItemFragment;
import android.media.ViviTV.fragmens.PasswordVerifyFragment;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.media.ViviTV.model.persistent.LiveTypeInfo;
import android.media.ViviTV.player.widget.DolitVideoView;
import android.media.ViviTV.player.widget.IVideoPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import unnamed.HttpClient;
import unnamed.TextFormat;
import unnamed.HostConfig;
import unnamed.PlayerEventDispatcher;
import unnamed.HttpResponse;
import unnamed.FragmentHost;
import unnamed.AspectRatio;
import unnamed.NetworkUtils;
import unnamed.ChannelEventHub;
import unnamed.PlayProgress;
import unnamed.EpgLoader;
import unnamed.ResolutionNames;
import unnamed.ConfirmDialog;
import unnamed.LiveSource;
import unnamed.ToastUtils;
import unnamed.TypeListAdapter;
import unnamed.InfoDialog;
import unnamed.BufferEvent;
import unnamed.AdInfo;
import unnamed.AppLog;
import unnamed.ChannelRepository;
import unnamed.DialogUtils;
import unnamed.HintToast;
import unnamed.PlayerUtils;

public class LivePlayerFragment extends BaseHomeItemFragment implements IVideoPlayer.OnErrorListener,
        IVideoPlayer.OnTimedTextListener, IVideoPlayer.OnCompletionListener, BaseActivity.KeyInputListener,
        IVideoPlayer.OnInfoListener, FragmentHost.Callback, View.OnClickListener, IVideoPlayer.OnPreparedListener,
        IVideoPlayer.OnSeekCompleteListener, ChannelEventHub.Listener {
    public static final int STATE_PAUSED = 2;
    public static final int MSG_UPDATE_INFO = 12;
    public static final int DELAY_SHORT = 50;
    public static final int MSG_PLAY_TIMEOUT = 51;
    public static final int MSG_RETRY = 52;
    public static final int MAX_RETRY_COUNT = 53;
    public static final int MSG_HIDE_CONTROLS = 54;
    public static final int KEY_DIGIT_LIMIT = 99;

    public PlayerMenuPopup channelMenu;
    public long mediaDuration;
    public WindowManager.LayoutParams windowLayoutParams;
    public AspectRatio appConfig;
    public String currentTypeId;
    public TextView channelNumberText;
    public long lastUpdateTime;
    public TimerTask adTimerTask;
    public Timer progressTimer;
    public AudioManager audioManager;
    public PlayProgress playProgress;
    public int gestureMode;
    public int gestureRange;
    public float touchStartFloatX;
    public RelativeLayout emptyView;
    public float gestureStartX;
    public View bufferProgressBar;
    public float speedFactor;
    public ImageView logoImage;
    public ImageView adBannerImage;
    public HintToast loadingToast;
    public View rootView;
    public ListView channelListView;
    public InfoDialog bottomControls;
    public ListView channelListView2;
    public TextView categoryTitle;
    public LinearLayout backButtonLayout;
    public InfoDialog bannerAdPresenter;
    public ImageView fullscreenButton;
    public Timer controlHideTimer;
    public TextView statusText;
    public TypeListAdapter typeAdapter;
    public LiveSource currentSource;
    public RelativeLayout controlLayout2;
    public ConfirmDialog controlPanel;
    public ConfirmDialog playNumPassDialog;
    public HintToast messageToast;
    public DolitVideoView videoView;
    public List<LiveTypeInfo> liveTypes;
    public TextView resolutionText;
    public View playerContainer;
    public List<LiveChannelInfo> channelList;
    public int channelIndex;
    public View bufferView;
    public RelativeLayout.LayoutParams overlayParams;
    public FullscreenListener stateListener;
    public ViewGroup.LayoutParams containerParams;
    public int currentChannelId2 = 0;
    public int lastChannelIndex = 0;
    public int currentVideoId = 0;
    public int channelNum = 0;
    public LiveControl liveControl = null;
    public ChannelListDialog dialog2 = null;
    public long durationMs = 0L;
    public long bufferedMs = 0L;
    public boolean adsLoaded = false;
    public int maxRetries = 10;
    public Timer adTimer = null;
    public AdInfo mediaSession = null;
    public boolean controlsVisible = true;
    public String pendingSourceName = "";
    public boolean hasPendingPlay = false;
    public HashSet<String> channelIds = new HashSet<>();
    public long seekOffset = 0L;
    public float alphaValue = 0.0F;
    public boolean isRefreshPending = false;
    public long lastClickTime = 0L;
    public int channelLoadMode = 0;
    public HashMap<String, Integer> typeIndexMap = new HashMap<>();
    public boolean isBusy = false;
    public boolean isAutoPlay = false;
    public boolean autoPlay2 = true;
    public EpgLoader epgLoader = new EpgLoader();
    public View.OnKeyListener channelKeyListener;
    public int sourceRetryCount;
    public Handler handler;
    public boolean statusFlag;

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

    public static ImageView getLogoImage(LivePlayerFragment fragment) {
        return fragment.logoImage;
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

    private void hideChannelListPanel() {
        animateTranslation(controlLayout2, 0.0F);
        this.setPanelVisibility(false);
    }

    public static void doRefreshDisplay(LivePlayerFragment fragment) {
        fragment.refreshDisplay();
    }

    public static int setChannelNum(LivePlayerFragment fragment, int number) {
        fragment.channelNum = number;
        return number;
    }

    private void refreshFocusList() {
        if (!hasValidChannel()) {
            return;
        }
        refreshDisplay();
    }

    private void setPanelVisibility(boolean showTypePanel) {
        // The type panel and the channel list are shown mutually exclusively. INVISIBLE keeps each
        // view's layout space, so the other does not shift.
        this.channelListView2.setVisibility(!showTypePanel ? View.INVISIBLE : View.VISIBLE);
        this.backButtonLayout.setVisibility(!showTypePanel ? View.INVISIBLE : View.VISIBLE);
        this.channelListView.setVisibility(showTypePanel ? View.INVISIBLE : View.VISIBLE);
    }

    public static int getChannelIndex(LivePlayerFragment fragment) {
        return fragment.channelIndex;
    }

    public static int getCurrentChannelId2(LivePlayerFragment fragment) {
        return fragment.currentChannelId2;
    }

    public static List getChannelList(LivePlayerFragment fragment) {
        return fragment.channelList;
    }

    public static int setCurrentChannelId2(LivePlayerFragment fragment, int id) {
        fragment.currentChannelId2 = id;
        return id;
    }

    public static void doFocusChannelList(LivePlayerFragment fragment) {
        fragment.focusChannelList();
    }

    public static void doSelectChannelInType(LivePlayerFragment fragment, String typeId, int position) {
        fragment.selectChannelInType(typeId, position);
    }

    public static View.OnKeyListener getChannelKeyListener(LivePlayerFragment fragment) {
        return fragment.channelKeyListener;
    }

    public static ListView getChannelListView2(LivePlayerFragment fragment) {
        return fragment.channelListView2;
    }

    public static final ConfirmDialog createPasswordDialog(Context context, Object userData, ConfirmDialog.Callback callback) {
        return (new ConfirmDialog.Builder(context))
                .setMessage(R.string.please_input_channel_password)
                .setInput(true, userData)
                .setNegativeText(R.string.confirm_dialog_return)
                .setPositiveText(R.string.confirm_dialog_ok)
                .setCallback(callback)
                .build();
    }

    public static long getLastClickTime(LivePlayerFragment fragment) {
        return fragment.lastClickTime;
    }

    public static HintToast getMessageToast(LivePlayerFragment fragment) {
        return fragment.messageToast;
    }

    private void buildTypeIndex(List<LiveTypeInfo> types) {
        // Null entries and null ids are skipped. A repeated type id keeps the index of its last
        // occurrence.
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
        // One verification key per type id, e.g. "live_cht_5_lc" for id "5".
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

    private final boolean hasValidChannel() {
        List<LiveChannelInfo> channels = this.channelList;
        boolean valid = false;
        if (channels != null && channels.size() != 0) {
            // A channel is valid only when the list is non-empty and channelIndex lies in range.
            // Every channelList.get(channelIndex) in this class is preceded by this check.
            int index = this.channelIndex;
            if (index >= 0 && index < this.channelList.size()) {
                valid = true;
            }
        }
        return valid;
    }

    public static View getContentViewOf(LivePlayerFragment fragment) {
        return fragment.contentView;
    }

    public static String doGetChannelPassword(LivePlayerFragment fragment, LiveChannelInfo info) {
        return fragment.getChannelPassword(info);
    }

    public final void stopProgressTimer() {
        if (this.progressTimer != null) {
            // Nulling the field after cancel makes repeated calls harmless.
            this.progressTimer.cancel();
            this.progressTimer = null;
        }
    }

    public boolean isGestureBlocked() {
        return false;
    }

    public final void showCannotPlayToast() {
        // The toast is created once and reused, so repeated failures do not stack new toasts.
        if (this.loadingToast == null) {
            this.loadingToast = HintToast.make(getActivity(), R.string.tip_channel_can_not_play, 1);
        }
        this.loadingToast.show();
    }

    public final void postCannotPlayToast() {
        if (this.handler == null) {
            return;
        }
        // Posting shows the toast on the handler's thread. Without a handler the call does
        // nothing.
        this.handler.post(() -> this.showCannotPlayToast());
    }

    @Override
    public void onCompletion(Object player2) {
        Log.i("ViviTV/LivePlayer", "-------------onCompletion------------");
        if (!hasPendingTid()) {
            // Any earlier pending message 99 is dropped first, so repeated completions leave
            // exactly one message, delivered 1.6 s after the last one.
            this.handler.removeMessages(99);
            Message message = this.handler.obtainMessage(99, player2);
            this.handler.sendMessageDelayed(message, 1600L);
        }
        if (!NetworkUtils.isConnected(getActivity())) {
            return;
        }
        // Reload the playback stream when a time-shift session has ended.
        if (this.isRefreshPending && this.mediaDuration > 0L) {
            // The stream is reloaded from the same back time once a time-shift session has played
            // to its end.
            this.fetchPlaybackUrl(this.mediaDuration);
        }
    }

    public String switchAspectRatio(int mode) {
        // Mode 1 steps to the next ratio and mode 2 to the previous. Any other value leaves the
        // ratio unchanged and just shows it again.
        if (mode == 1) {
            this.appConfig = AspectRatio.next(this.appConfig);
        } else if (mode == 2) {
            this.appConfig = AspectRatio.previous(this.appConfig);
        }

        String formattedString = ResolutionNames.format(getActivity(), this.appConfig);
        int dimension = getResources().getDimensionPixelSize(R.dimen.liveplayer_tipNormalSize);
        this.videoView.setAspectRatio(this.appConfig);
        // -2 is WRAP_CONTENT, so the tip window sizes itself to the new text.
        this.windowLayoutParams.width = -2;
        this.windowLayoutParams.height = -2;
        this.showTipText(formattedString, dimension);
        return formattedString;
    }

    public final void resetGesture() {
        this.seekOffset = 0L;
        this.alphaValue = 0.0F;
        this.dismissEpgPopup();
    }

    public final void onTypePasswordConfirm(LiveTypeInfo type, int typeIndex, boolean showChannels, ConfirmDialog dialog, View which) {
        EditText inputText = dialog.getInputText();
        String password = inputText != null ? inputText.getText().toString() : "";
        // Empty input leaves the dialog open without feedback. A wrong password shows a toast and
        // also keeps the dialog open.
        if (inputText == null || TextUtils.isEmpty(password)) {
            return;
        }
        // Reached from selectTypeWithPassword only after it found a non-empty password for this
        // type.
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

    public void selectTypeWithPassword(LiveTypeInfo type, int typeIndex, boolean showChannels) {
        // Types without a password are opened directly. Otherwise either the verification page or
        // an input dialog gates playTypeAt.
        if (TextUtils.isEmpty(type.getPassword())) {
            playTypeAt(type, typeIndex, showChannels);
            return;
        }
        if (MainApp.usePasswordVerifyPage) {
            LivePlayer.verifyTypePassword(getActivity(), type, new PasswordVerifyFragment.VerifyCallback() {
                @Override
                public void onVerified(PasswordVerifyFragment fragment) {
                    LivePlayerFragment.this.playTypeAt(type, typeIndex, showChannels);
                }
            });
            return;
        }
        ConfirmDialog.Callback callback = (dialog, which) -> onTypePasswordConfirm(type, typeIndex, showChannels, dialog, which);
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getContext());
        builder.setMessage(R.string.user_accountPasswordHint)
                .setInputWithLimit(true, "vod", 129);
        builder.setNegativeText(R.string.confirm_dialog_return).setPositiveText(R.string.confirm_dialog_ok);
        builder.options.callback = callback;
        ConfirmDialog dialog = builder.build();
        dialog.show();
    }

    @Override
    public void onPlayerEvent(IVideoPlayer player, String category, String action, Object data) {
        String str = category;
        String action2 = action;
        // Buffer-stint-end events go to the EPG loader together with the current channel, or null
        // when none is valid. All other events are dispatched and logged.
        if ("LiveBufStintEnd".equals(str) && (data instanceof BufferEvent)) {
            this.epgLoader.setChannel(this.hasValidChannel() ? this.channelList.get(this.channelIndex) : null);
            this.epgLoader.handleBufferEvent((BufferEvent) data);
        } else {
            PlayerEventDispatcher.getInstance().dispatch(player, category, action, data);
            if (str != null && action2 != null) {
                AppLog.log(str + action2);
            }
        }
    }

    public final boolean isFragmentValid() {
        // Checked before any dialog or toast, since those need a live, attached activity.
        if (getActivity() == null || getActivity().isFinishing() ||
                getActivity().isDestroyed() || !isAdded() || isDetached()) {
            Log.w("LivePlayerFragment", "Fragment not in valid state");
            return false;
        }
        return true;
    }

    public void playTypeAt(LiveTypeInfo type, int typeIndex, boolean showChannels) {
        if (type == null) {
            return;
        }
        this.selectType(type);
        if (showChannels) {
            List<LiveChannelInfo> channels = this.channelList;
            // With no channels loaded, a toast is shown instead of the panel. When the repository
            // holds entries, its default number is included in the message.
            if (channels != null && !channels.isEmpty()) {
                this.setPanelVisibility(true);
                // The panel slides left by the channel list's width. The animation always starts
                // from translation 0, whatever the current offset.
                animateTranslation(controlLayout2, -channelListView.getWidth());
            } else {
                int i = ChannelRepository.count();
                if (i != 0) {
                    this.channelLoadMode = ChannelRepository.defaultNum;
                }
                ToastUtils.show(getActivity(), getString(R.string.live_no_channels) + (channelLoadMode == 0 ? "" : TextFormat.join(new StringBuilder("("), channelLoadMode, ")")));
            }
        }
    }

    public void animateTranslation(View controlLayout2, float target) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(controlLayout2, "translationX", 0.0F, target);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator);
        animatorSet.start();
    }

    public final void noOp() {}

    public boolean handleTouch(MotionEvent event) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Computed once from the shorter screen side and then reused for later gestures.
        if (gestureRange == 0) {
            gestureRange = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        // f is the vertical and f2 the horizontal offset from the ACTION_DOWN point;
        // touchStartFloatX holds the raw Y there.
        float f = event.getRawY() - touchStartFloatX;
        // Example for the centimetre value: a 320 px drag at 160 xdpi is 2 inches, i.e. 5.08 cm.
        float f2 = event.getRawX() - gestureStartX;
        // Horizontal drag distance in centimetres.
        float f3 = f2 / displayMetrics.xdpi * 2.54f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                gestureMode = 0;
                // Stream 3 is AudioManager.STREAM_MUSIC. Its volume at touch-down is the base for
                // the volume gesture.
                speedFactor = (float) audioManager.getStreamVolume(3);
                gestureStartX = event.getRawX();
                touchStartFloatX = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A ratio above 2 means the drag is mostly vertical. When f2 is 0 and f is not,
                // the float division gives infinity, so a purely vertical drag qualifies. When
                // both are 0 it gives NaN and the test is false.
                if (Math.abs(f / f2) > 2.0f) {
                    // With controls hidden the whole screen adjusts volume. With controls visible
                    // only the right half does, and the left half adjusts brightness.
                    if (!this.controlsVisible || gestureStartX > (float) (displayMetrics.widthPixels / 2)) {
                        adjustVolumeBy(f);
                    }
                    if (this.controlsVisible && gestureStartX < (float) (displayMetrics.widthPixels / 2)) {
                        adjustBrightness(f);
                    }
                }
                if (isPlayingAndEnabled()) {
                    handleScrollGesture(event, Math.abs(f / f2), event.getRawX() - gestureStartX, f2);
                } else if (MainApp.dragSeekEnabled) {
                    seekByDrag(event, Math.abs(f / f2), event.getRawX() - gestureStartX, f2);
                } else {
                    onVerticalSwipe(Math.abs(f / f2), f3, false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                resetGesture();
                break;
            case MotionEvent.ACTION_UP:
                // The start point is overwritten with the release point, so the tap zones below
                // are judged where the finger lifted.
                gestureStartX = event.getRawX();
                touchStartFloatX = event.getRawY();
                if (gestureMode == 0) {
                    if (consumeGestureStart(displayMetrics)) {
                        return true;
                    }
                    // Taps in the top three quarters split at the screen's middle: the right half
                    // acts as back, the left half opens settings. On a 1080 px tall screen that is
                    // any tap above y = 810.
                    if (touchStartFloatX < (float) ((displayMetrics.heightPixels * 3) / 4)) {
                        if (gestureStartX > (float) (displayMetrics.widthPixels / 2)) {
                            handleBackKey();
                        } else {
                            handleLeftTap();
                        }
                    } else {
                        handleBottomTap();
                    }
                }
                // Drag modes 4 and 5 only take effect on release; ACTION_CANCEL resets without
                // applying them.
                if (gestureMode == 4) {
                    applyShiftOffset();
                } else if (gestureMode == 5) {
                    seekToMediaPosition();
                }
                resetGesture();
                break;
        }
        // Plain taps (mode 0) return false unless consumeGestureStart claimed them, so the event
        // can still reach other handlers.
        if (this.gestureMode != 0) {
            return true;
        }
        return false;
    }

    public final void showAdvertise() {
        this.emptyView.setVisibility(0);
        this.adsLoaded = true;
        // The ad's remaining count replaces maxRetries and is shown as the starting countdown
        // value.
        this.maxRetries = this.mediaSession.remainingTimes;
        TextView remainingTimesText = (TextView) this.rootView.findViewById(R.id.vod_advertise_remainingTimes);
        if (remainingTimesText != null) {
            remainingTimesText.setText(String.valueOf(this.maxRetries));
        }

        ImageView adImageView = (ImageView) this.rootView.findViewById(R.id.vod_advertise_img);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The ad image is fitted to 75% of each screen side, e.g. 1440 x 810 on a 1920 x 1080
        // display.
        int aimgWidth = (int) (screenWidth * 0.75f);
        int aimgHeight = (int) (screenHeight * 0.75f);
        Picasso.with(getActivity())
                .load(this.mediaSession.imageUrl)
                .z(aimgWidth, aimgHeight)
                .u()
                .into(adImageView);

        this.adTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 50;
                LivePlayerFragment.getHandler(LivePlayerFragment.this).sendMessage(msg);
            }
        };
        // A daemon timer does not keep the process alive. The first tick comes after 1 s and then
        // one every second, each posting message 50 to the handler.
        this.adTimer = new Timer("advertiseCountertask", true);
        this.adTimer.schedule(this.adTimerTask, 1000L, 1000L);
    }

    public final void initPlayerUtils() {
        if (!MainApp.playerUtilsEnabled) {
            return;
        }
        PlayerUtils.init(getActivity(), false);
    }

    public final void seekToMediaPosition() {
        if (this.playProgress != null) {
            if (this.isPlayingAndEnabled()) {
                long pos = this.playProgress.getPosition();
                this.videoView.seekTo(pos);
                this.dismissPopup(this.playProgress);
            }
        }
    }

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

    public void onDigitInput(int number) {
        int textSize = getResources().getDimensionPixelSize(R.dimen.liveplayer_tipBigSize);
        // 0 replays the last channel only when a channel number was recorded. Other values up to
        // 9999 are shown as typed. Larger values, and 0 without a recorded number, show a blank
        // tip.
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

    public final void playNextChannel() {
        if (!hasValidChannel()) {
            return;
        }
        int index = 0;
        this.sourceRetryCount = 0;
        // Play time is reported only when a duration is being tracked; bufferedMs is stamped with
        // the current time just before the report.
        if (this.durationMs != 0L) {
            this.bufferedMs = System.currentTimeMillis();
            reportPlayDuration(this.channelList.get(this.channelIndex).getvId());
        }
        String typeId = this.dialog2.getCurrentTypeId();
        List<LiveChannelInfo> channels;
        // Within the list the next index is taken, and channelNum records the channel being left.
        // At the last index playback continues at index 0 of the next type group; without a next
        // group nothing happens.
        if (this.channelIndex < this.channelList.size() - 1) {
            this.channelNum = this.channelList.get(this.channelIndex).getNum();
            index = this.channelIndex + 1;
            channels = this.channelList;
        } else {
            // The last channel of this type was reached: continue with the next type.
            ChannelListDialog.TypeGroup group = this.dialog2.getNextTypeGroup();
            if (group == null) {
                return;
            }
            typeId = group.getType().gettId();
            Log.e(getClass().getSimpleName(), "tidTo:" + typeId);
            channels = group.getChannels();
        }
        playChannelAt(index, channels, typeId);
    }

    public final void fetchPlaybackUrl(final long backTimeMs) {
        if (!this.isFragmentValid()) {
            return;
        }
        // A zero back time means there is no time-shift position, so nothing is requested.
        // onCompletion only calls this when mediaDuration is above zero.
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
        // The stream host is derived from the current source's URL. An empty host ends the call
        // with a toast before any request.
        final String host = HostConfig.getInstance().getHost(this.currentSource.getUrl());
        if (TextUtils.isEmpty(host)) {
            HintToast.make(getActivity(), R.string.parse_stream_srv_host_err, 0).show();
            return;
        } else {
            new AsyncTask<Void, Integer, Boolean>() {

                // errorCode is 0 on success. It holds -999 for no response, -998 for an empty
                // m3u8_path and -997 for any exception. Otherwise it holds the HTTP status or the
                // server's own nonzero code.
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
                            .content(R.string.loading, false).progress(true, 100).m();
                    dialog.show();
                }

                @Override
                public Boolean doInBackground(Void... v) {
                    // The server expects the back time in whole seconds, so the milliseconds are
                    // truncated: 90500 ms is sent as backtime=90. The host is prepended as is, so
                    // any path separator has to come from it.
                    String url = String.format(Locale.CHINA, "%slive_back/%s?backtime=%d", host,
                            channel.getEpgId(), backTimeMs / 1000);
                    try {
                        HttpResponse response = HttpClient.get(url, false);
                        if (response == null) {
                            errorCode = -999;
                            return false;
                        }
                        if (!response.isSuccess()) {
                            errorCode = response.getStatusCode();
                            return false;
                        }

                        JSONObject json = new JSONObject(response.getBody());
                        // Server code 0 means success; a nonzero code may carry an optional
                        // message.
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
                    if (!success) {
                        String message = errorMessage;
                        if (TextUtils.isEmpty(message)) {
                            // Without a server message the toast falls back to the localized text
                            // with the numeric code appended, e.g. the text followed by -997.
                            message = getString(R.string.get_playback_url_err_with_code) + errorCode;
                        }
                        HintToast.makeText(getActivity(), message, 0).show();
                        return;
                    }

                    // The time-shift state (path, last segment time, back time) is stored before
                    // playUrl so the playback it starts sees the new values.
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

    public void updateLiveControl(int number) {
        LiveControl control = this.liveControl;
        if (control == null) {
            return;
        }
        control.show();
        // A non-positive number only shows the control and keeps its current number.
        if (number > 0) {
            this.liveControl.setChannelNumber(number);
        }
    }

    public boolean handleLeftTap() {
        this.toggleSettingsDialog();
        return true;
    }

    public void switchSource() {
        if (!hasValidChannel()) {
            return;
        }
        LiveChannelInfo info = this.channelList.get(this.channelIndex);
        LiveSource sourceUrl;
        // With several sources the retry count restarts and the next source is chosen. With a
        // single source the count grows on each call and source 0 is replayed.
        if (info.getLiveSources().length > 1) {
            this.sourceRetryCount = 0;
            if (this.durationMs != 0L) {
                this.bufferedMs = System.currentTimeMillis();
                reportPlayDuration(this.channelList.get(this.channelIndex).getvId());
            }
            // Move on to the next source, wrapping around to the first one.
            int index;
            // Example: with 3 sources and last source 2, the index wraps to 0; with last source 0
            // it moves to 1.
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
}
