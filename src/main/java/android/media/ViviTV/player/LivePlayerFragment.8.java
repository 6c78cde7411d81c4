package android.media.ViviTV.player;

import android.app.Dialog;
import android.media.AudioManager;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.activity.BaseActivity;
import android.media.ViviTV.fragmens.BaseHomeItemFragment;
import android.media.ViviTV.fragmens.PasswordVerifyFragment;
import android.media.ViviTV.model.persistent.EpgItemInfo;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.media.ViviTV.model.persistent.LiveTypeInfo;
import android.media.ViviTV.player.widget.DolitVideoView;
import android.media.ViviTV.player.widget.PlayerCallbacks;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.ChannelEventHub;
import unnamed.ChannelInfoAdapter;
import unnamed.ChannelListAdapter;
import unnamed.ChannelPanelAdapter;
import unnamed.ConfigCenter;
import unnamed.ConfirmDialog;
import unnamed.EpgPlaybackTask;
import unnamed.ErrorCodes;
import unnamed.ErrorMessages;
import unnamed.ErrorResponse;
import unnamed.FragmentHost;
import unnamed.HintToast;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.InfoDialog;
import unnamed.KeyEventUtils;
import unnamed.LiveSource;
import unnamed.PlayStateListener;
import unnamed.PlaybackControlPopup;
import unnamed.PlayerControl;
import unnamed.PlayerSettings;
import unnamed.PrefsUtil;
import unnamed.SeekOsdPopup;
import unnamed.TimeFormatter;
import unnamed.TypeListAdapter;

/**
 * 直播播放Fragment
 */
public class LivePlayerFragment extends BaseHomeItemFragment implements PlayerCallbacks.OnCompletionListener,
        PlayerCallbacks.OnSeekCompleteListener, PlayerCallbacks.OnBufferingListener, BaseActivity.KeyHandler,
        PlayerCallbacks.OnErrorListener, FragmentHost.StatusSource, View.OnClickListener,
        PlayerCallbacks.OnInfoListener, PlayerCallbacks.OnPreparedListener, ChannelEventHub.Listener {

    public static final int SCALE_ORIGINAL = 0;
    public static final int KEY_NONE = 0;
    public static final int MAX_RETRY_COUNT = 53;
    public PlayerMenuPopup channelMenu;
    public long seekStartTime;
    public PlayerSettings appConfig;
    public long lastSwitchTime;
    public SeekOsdPopup backwardOsd;
    public int touchState;
    public RelativeLayout rootLayout;
    public View emptyView;
    public PlaybackControlPopup playbackPopup;
    // 当前播放的EPG信息
    public EpgItemInfo currentEpg;
    public ImageView logoImage;
    public HintToast hintToast;
    public Runnable pendingTask;
    public ListView channelListView;
    public InfoDialog infoDialog;
    public ListView channelListView2;
    public ChannelPanelAdapter channelAdapter2;
    public TextView categoryTitle;
    public LinearLayout backButtonLayout;
    public InfoDialog detailDialog;
    public ImageView fullscreenButton;
    public AsyncTask<Void, Integer, ChannelInfoAdapter> loadTask;
    public TypeListAdapter typeAdapter;
    public ChannelListAdapter channelListAdapter;
    public LiveSource currentSource;
    public RelativeLayout controlLayout2;
    public ConfirmDialog confirmDialog;
    public DolitVideoView videoView;
    public List<LiveChannelInfo> channelList;
    public int channelIndex;
    public View overlayView2;
    public FullscreenListener stateListener;
    public int statusId = 0;
    public LiveControl liveControl = null;
    public PlayerDialog dialog2 = null;
    public int errorCode = 0;
    public String playStatus = "";
    public boolean playStarted = false;
    /**
     * Type ids that passed the password check. needsPasswordVerify() skips these.
     */
    public HashSet<String> verifiedTypeIds = new HashSet<>();
    public long seekOffset = 0L;
    public long keyDownTime = 0L;
    public float lastTouchY = 0.0F;
    public boolean needReplay = false;
    public List<PlayStateListener> playStateListeners = new ArrayList<>();
    /**
     * Non-null while an EPG playback is active. isPlayback() depends on this.
     */
    public String playbackUrl = null;
    public ChannelEventHub channelEventHub = new ChannelEventHub();
    public HashMap<String, List<LiveChannelInfo>> channelCache = new HashMap<>();
    public boolean controlsEnabled = false;
    public View.OnKeyListener listKeyListener;
    public int retryCount;
    public Handler handler;
    public View.OnKeyListener playbackKeyListener;

    public interface FullscreenListener {
        void onEnabledChanged(boolean fullscreenEnabled);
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
        // A channel with no type ids counts as type "", so moving between two untyped channels is
        // never a type change.
        boolean typeChanged = !currentTypeId.equals(targetTypeId);
        // A type already verified never asks again, even if its password is set and the type
        // changes.
        if (targetTypeId != null && this.verifiedTypeIds.contains(targetTypeId)) {
            return false;
        }
        // True only when the type changes and the target has a non-empty password. From type "a"
        // to a locked, unverified type "b" gives true; from "b" to another "b" channel gives
        // false.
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
     * Restores visibility, enabled and clickable states that were saved in the views' tags.
     */
    public final void restoreViewStates() {
        View controlLayout = this.controlLayout2;
        if (controlLayout != null) {
            // A missing tag falls back to visible (0), enabled and clickable.
            Integer visibilityTag = (Integer) controlLayout.getTag(android.media.ViviTV.R.id.tag_visibility);
            int visibility = visibilityTag != null ? visibilityTag.intValue() : 0;
            Boolean enabledTag = (Boolean) this.controlLayout2.getTag(android.media.ViviTV.R.id.tag_enabled);
            boolean enabled = enabledTag != null ? enabledTag.booleanValue() : true;
            Boolean clickableTag = (Boolean) this.controlLayout2.getTag(android.media.ViviTV.R.id.tag_clickable);
            boolean clickable = clickableTag != null ? clickableTag.booleanValue() : true;
            this.controlLayout2.setVisibility(visibility);
            this.controlLayout2.setEnabled(enabled);
            this.controlLayout2.setClickable(clickable);
            // Focusability is always forced on, whatever state was saved.
            this.controlLayout2.setFocusable(true);
            this.controlLayout2.setFocusableInTouchMode(true);
        }
        View typeList = this.channelListView;
        if (typeList != null) {
            Integer visibilityTag = (Integer) typeList.getTag(android.media.ViviTV.R.id.tag_visibility);
            int visibility = visibilityTag != null ? visibilityTag.intValue() : 0;
            Boolean enabledTag = (Boolean) this.channelListView.getTag(android.media.ViviTV.R.id.tag_enabled);
            boolean enabled = enabledTag != null ? enabledTag.booleanValue() : true;
            Boolean clickableTag = (Boolean) this.channelListView.getTag(android.media.ViviTV.R.id.tag_clickable);
            boolean clickable = clickableTag != null ? clickableTag.booleanValue() : true;
            // Only this list restores a saved focusable flag.
            Boolean focusableTag = (Boolean) this.channelListView.getTag(android.media.ViviTV.R.id.tag_focusable);
            boolean focusable = focusableTag != null ? focusableTag.booleanValue() : true;
            this.channelListView.setVisibility(visibility);
            this.channelListView.setEnabled(enabled);
            this.channelListView.setClickable(clickable);
            this.channelListView.setFocusable(focusable);
            this.channelListView.setFocusableInTouchMode(true);
            // 262144 is FOCUS_AFTER_DESCENDANTS, so the list takes focus only when no child wants
            // it.
            this.channelListView.setDescendantFocusability(262144);
            // The type adapter is put back only when the list has none, so a channel adapter that
            // is already set is kept.
            if (this.channelListView.getAdapter() == null) {
                TypeListAdapter adapter = this.typeAdapter;
                if (adapter != null) {
                    this.channelListView.setAdapter(adapter);
                }
            }
        }
        View channelList2 = this.channelListView2;
        if (channelList2 != null) {
            Integer visibilityTag = (Integer) channelList2.getTag(android.media.ViviTV.R.id.tag_visibility);
            int visibility = visibilityTag != null ? visibilityTag.intValue() : 0;
            Boolean enabledTag = (Boolean) this.channelListView2.getTag(android.media.ViviTV.R.id.tag_enabled);
            boolean enabled = enabledTag != null ? enabledTag.booleanValue() : true;
            Boolean clickableTag = (Boolean) this.channelListView2.getTag(android.media.ViviTV.R.id.tag_clickable);
            boolean clickable = clickableTag != null ? clickableTag.booleanValue() : true;
            this.channelListView2.setVisibility(visibility);
            this.channelListView2.setEnabled(enabled);
            this.channelListView2.setClickable(clickable);
            this.channelListView2.setFocusable(true);
            this.channelListView2.setFocusableInTouchMode(true);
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
            View channelList3 = this.channelListView2;
            if (channelList3 != null) {
                // The back button follows the second list's visibility. It is left as is when that
                // list is null.
                backLayout.setVisibility(channelList3.getVisibility());
                this.backButtonLayout.setFocusable(true);
                this.backButtonLayout.setFocusableInTouchMode(true);
            }
        }
        View title = this.categoryTitle;
        if (title != null) {
            title.setVisibility(0);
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

    public final void showControls(boolean show) {
        // The panel is shown only when controls are enabled, it is not already shown, and no EPG
        // playback is active.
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

    public final void addPlayStateListener(PlayStateListener listener) {
        // Null and duplicate listeners are ignored. The list is recreated if it was cleared to
        // null.
        if (listener == null) {
            return;
        }
        if (playStateListeners == null) {
            playStateListeners = new ArrayList<>();
        }
        if (!playStateListeners.contains(listener)) {
            playStateListeners.add(listener);
        }
    }

    public final boolean isLoadingVisible() {
        View view = emptyView;
        return view != null && view.getVisibility() == 0;
    }

    public void toggleFavorite(LiveChannelInfo channel) {
        if (channel == null) {
            return;
        }
        new AsyncTask<Void, Integer, Boolean>() {
            public String message = "";

            @Override
            public Boolean doInBackground(Void... params) {
                // The store update and the flag change on the channel both run on the executor.
                // The message is built there and read in onPostExecute.
                String name = channel.getName();
                String text;
                if (channel.isFavorite()) {
                    LivePlayerFragment.getFavoriteStore(LivePlayerFragment.this).setFavorite(channel.getvId(), false);
                    channel.setFavorite(false);
                    text = String.format(Locale.CHINA, "%s %s", name,
                            LivePlayerFragment.this.getString(android.media.ViviTV.R.string.collect_cancel));
                } else {
                    LivePlayerFragment.getFavoriteStore(LivePlayerFragment.this).setFavorite(channel.getvId(), true);
                    channel.setFavorite(true);
                    text = String.format(Locale.CHINA, "%s %s", name,
                            LivePlayerFragment.this.getString(android.media.ViviTV.R.string.collect_add));
                }
                message = text;
                return Boolean.TRUE;
            }

            @Override
            public void onPostExecute(Boolean result) {
                HintToast toast = new HintToast(LivePlayerFragment.this.getActivity());
                toast.setDuration(0);
                toast.setIcon(android.media.ViviTV.R.drawable.toast_smile);
                toast.setMessage(message);
                toast.show();
                HashMap<String, List<LiveChannelInfo>> cache = LivePlayerFragment.this.channelCache;
                if (cache != null) {
                    // The favorite list is dropped both here and app-wide, so the next open
                    // reloads it with this change.
                    cache.remove("favorite_tid");
                    MainApp.getInstance().clearChannelCache("favorite_tid");
                }
            }
        }.executeOnExecutor(MainApp.executor, new Void[0]);
    }

    public final void replayCurrentSource() {
        // This does nothing unless a replay was requested and a source is set.
        if (needReplay) {
            LiveSource source = currentSource;
            if (source != null) {
                playSource(source, false);
                refreshChannelInfo();
            }
        }
    }

    public final boolean isSingleSourceChannel() {
        if (!hasValidChannel()) {
            return false;
        }
        LiveChannelInfo info = channelList.get(channelIndex);
        return MainApp.singleSourceHint && info.lessThanOneSource();
    }

    public final void scheduleRefresh() {
        if (!ConfigCenter.getInstance().getPlayerConfig().isEnabled()) {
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
        // With the area check off, onDone runs synchronously before this method returns.
        if (!MainApp.areaCheckEnabled) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        // The name is read before the task starts, so the request always refers to the channel
        // that was current at call time. "Unknown" is sent when there is no valid channel.
        String channelName = hasValidChannel() ? channelList.get(channelIndex).getName() : "Unknown";
        AsyncTask<Void, Integer, ChannelInfoAdapter> task = this.loadTask;
        // Only the latest check may finish. The earlier task is cancelled, and its onPostExecute
        // returns at once because of isCancelled().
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
                    HttpResponse response = HttpClient.post(ApiUrls.contentAreaUrl(), list);
                    if (response == null) {
                        return null;
                    }
                    // A code of 1 carries an error payload. Its code is kept for onPostExecute and
                    // no result is built.
                    if (response.getCode() == 1) {
                        areaErrorCode = JSON.parseObject(response.getData(), ErrorResponse.class).getCode();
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
                    // A known error code blocks onDone and shows a toast, unless areaErrorSilent
                    // is set. Every other null result still runs onDone.
                    if (ErrorCodes.isKnown(areaErrorCode) && !MainApp.areaErrorSilent) {
                        ErrorMessages.Entry entry = ErrorMessages.resolve(LivePlayerFragment.this.getActivity(), areaErrorCode);
                        HintToast.make(MainApp.appContext, entry.message, 1).show();
                        return;
                    }
                    Runnable runnable = onDone;
                    if (runnable != null) {
                        runnable.run();
                    }
                    return;
                }
                LivePlayerFragment.setAreaCheckResult(LivePlayerFragment.this, result);
                // When isAdReady() is false, only the dialog is shown and onDone is not run.
                if (!LivePlayerFragment.this.isAdReady() && !LivePlayerFragment.this.getActivity().isFinishing()) {
                    new ConfirmDialog.Builder(LivePlayerFragment.this.getActivity())
                            .setMessage(android.media.ViviTV.R.string.content_area_forbidden)
                            .setPositiveButton(android.media.ViviTV.R.string.jump_dialog_ok).create().show();
                    return;
                }
                LivePlayerFragment.this.releaseThenRun(onDone);
            }
        }).executeOnExecutor(MainApp.executor, new Void[0]);
    }

    public final void showSeekOsd(KeyEvent event) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (MainApp.timeShiftBarEnabled) {
            showPlaybackPopup(event);
            return;
        }
        prepareSeek();
        // The OSD is seeded from the player only when it appears, so repeated key events keep the
        // seek position built up so far.
        if (!backwardOsd.isShowing()) {
            backwardOsd.setAutoHide(false);
            backwardOsd.setSeekMode(true);
            backwardOsd.setStartPosition(0L);
            backwardOsd.setDuration(videoView.getDuration());
            backwardOsd.setPosition(videoView.getCurrentPosition());
            backwardOsd.showAtLocation(rootLayout, 17, 0, 0);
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
        view.setVisibility(0);
    }

    public final void requestEpgPlayback(EpgItemInfo item, String start, String end) {
        if (currentSource != null && channelList != null && hasValidChannel()) {
            LiveChannelInfo channel = channelList.get(channelIndex);
            if (channel == null) {
                return;
            }
            // The playback request uses the channel's last used source.
            LiveSource sourceUrl = channel.getSourceUrl(channel.getLastSource());
            new EpgPlaybackTask(getActivity(), sourceUrl.getRequestUrl(), item, start, end) {
                @Override
                public void onPostExecute(Boolean success) {
                    if (success != null && success) {
                        LivePlayerFragment.playEpgItem(LivePlayerFragment.this, item, playUrl);
                        return;
                    }
                    String failedText = LivePlayerFragment.this.getString(android.media.ViviTV.R.string.get_time_failed_with_error_code)
                            + resultCode;
                    // Result code -796 shows the no-data text. Every other failure shows its code
                    // after the failed text.
                    String text = resultCode == -796
                            ? LivePlayerFragment.this.getString(android.media.ViviTV.R.string.has_not_data) : failedText;
                    HintToast.make(LivePlayerFragment.this.getActivity(), text, 0).show();
                }

                @Override
                public void onPreExecute() {}
            }.executeOnExecutor(MainApp.executor, new Void[0]);
        }
    }

    public final void showPlaybackPopup(KeyEvent event) {
        hidePanels();
        // The popup is created once and reused. The player is rebound only when the view changed,
        // but the EPG item is refreshed on every show.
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
            playbackPopup.showAtLocation(rootLayout, 80, 0, 0);
        }
    }

    public final void removeOverlayView() {
        View overlay = this.overlayView2;
        if (overlay != null) {
            ViewParent parent = overlay.getParent();
            // The field is cleared only when the overlay had a ViewGroup parent. A detached
            // overlay stays referenced.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this.overlayView2);
                this.overlayView2 = null;
            }
        }
    }

    public final void toggleInfoPopup() {
        if (channelMenu == null) {
            channelMenu = createPlayerHelper();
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
                    // The favorite button shows only for channels with a non-empty playback meta
                    // URL.
                    channelMenu.setFavButtonVisible(!TextUtils.isEmpty(channel.getPlaybackMetaUrl()));
                }
            }
            channelMenu.setResolutionInfo(appConfig);
            channelMenu.setSourceButtonVisible(getSourceCount());
            channelMenu.setVideoView(videoView);
            prepareOsd();
            channelMenu.showAtLocation(videoView, 17, 0, 0);
            retryCount = 1;
        }
    }

    public boolean onSeekKey(int keyCode, KeyEvent event) {
        // Only DPAD left/right (21/22) on key up (action 1) are handled here. Once past these
        // checks the key is always consumed.
        if (keyCode != 21 && keyCode != 22) {
            return false;
        }
        if (event.getAction() != 1) {
            return false;
        }
        if (isPlayingAndEnabled()) {
            // In time-shift bar mode the playback popup handles the seek itself, so only the OSD
            // seek is committed here.
            if (!MainApp.timeShiftBarEnabled) {
                videoView.seekTo(backwardOsd.getSeekPosition());
                dismissPopup(backwardOsd);
            }
            return true;
        }
        // When not playing, the accumulated time-shift offset is applied and then reset to 0 for
        // the next key sequence.
        applyShiftOffset();
        seekOffset = 0L;
        dismissEpgPopup();
        return true;
    }

    public final void showListMissingToast() {
        if (!isVisible()) {
            return;
        }
        HintToast toast = new HintToast(getActivity());
        toast.setDuration(1);
        toast.setText(android.media.ViviTV.R.string.toast_live_list_unexsit);
        toast.show();
    }

    public final void showLoading() {
        View view = emptyView;
        if (view == null) {
            return;
        }
        // The loading view is added lazily on first show. It is a 46dp square centred by rule 13
        // (CENTER_IN_PARENT, -1 = true).
        if (view.getParent() == null) {
            int dimensionPixelOffset = getResources()
                    .getDimensionPixelOffset(android.media.ViviTV.R.dimen.dimen_46dp_sw_320_dp);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dimensionPixelOffset,
                    dimensionPixelOffset);
            params.addRule(13, -1);
            rootLayout.addView(emptyView, params);
        }
        emptyView.setVisibility(0);
    }

    public final void handleSeekGesture(MotionEvent event, float scale, float deltaX, float delta) {
        int dimensionPixelOffset = getResources()
                .getDimensionPixelOffset(android.media.ViviTV.R.dimen.dimen_1dp_sw_320_dp);
        // Only ACTION_MOVE (2) is handled. Pinches with scale above 1.2 and horizontal moves under
        // 1dp are ignored.
        if (!(scale > 1.2F) && !(Math.abs(deltaX) < dimensionPixelOffset) && event.getAction() == 2) {
            int state = touchState;
            // touchState 0 marks the first move of this gesture, and 5 marks a seek already in
            // progress. Any other state belongs to a different gesture, so this one leaves it
            // alone.
            int firstMove = state == 0 ? 1 : 0;
            if (state != 0 && state != 5) {
                return;
            }
            touchState = 5;
            prepareSeek();
            // The OSD is seeded from the player only on the first move, so later moves add to the
            // same seek.
            if (firstMove != 0) {
                backwardOsd.setSeekMode(true);
                backwardOsd.setAutoHide(false);
                backwardOsd.setStartPosition(0L);
                backwardOsd.setDuration(videoView.getDuration());
                backwardOsd.setPosition(videoView.getCurrentPosition());
            }
            backwardOsd.onMotionEvent(event, delta);
            if (!backwardOsd.isShowing()) {
                backwardOsd.showAtLocation(rootLayout, 17, 0, 0);
            }
        }
    }

    public final boolean moveFocusToBackButton(View view, int keyCode, KeyEvent event) {
        // Up on the first row moves focus to the back button. It is skipped when the second list
        // has focus or the list has no children.
        if (view instanceof ListView && KeyEventUtils.isUpKey(keyCode, event)) {
            if (channelListView2.hasFocus()) {
                return false;
            }
            ListView listView = (ListView) view;
            if (listView.getChildCount() == 0) {
                return false;
            }
            if (backButton != null && listView.getSelectedItemPosition() == 0) {
                backButton.requestFocus();
                return true;
            }
        }
        return false;
    }

    public final void checkPasswordAndOpen(LiveChannelInfo channel, PasswordVerifyFragment.Callback callback) {
        if (channel == null) {
            return;
        }
        LiveTypeInfo channelType = findChannelType(channel);
        // The password dialog opens only for a type found with a non-empty id. Otherwise the
        // callback is never called.
        if (channelType != null && !TextUtils.isEmpty(channelType.gettId())) {
            showPasswordVerify(getActivity(), channelType, callback);
        }
    }

    public final void adjustVolume(int direction) {
        Dialog dialog = dialog2;
        // Volume keys are ignored while dialog2 is showing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        AudioManager systemService = (AudioManager) getActivity().getSystemService("audio");
        if (direction == 0) {
            // Stream 3 is STREAM_MUSIC and flag 1 is FLAG_SHOW_UI. Directions other than 0 and 1
            // do nothing.
            systemService.adjustStreamVolume(3, -1, 1);
        } else if (direction == 1) {
            systemService.adjustStreamVolume(3, 1, 1);
        }
    }

    /**
     * Left presses only record keyDownTime on the first press and move the offset 15 s back from
     * the second press on. Right presses add 15 s, capped at what remains. With duration 600000
     * and position 590000, remaining is 10000, so a right press from offset 0 gives 10000, not
     * 15000.
     */
    public final void handleSeekKey(KeyEvent event) {
        if (event.getKeyCode() == 21) {
            if (keyDownTime == 0L) {
                keyDownTime = System.currentTimeMillis();
            } else {
                seekOffset -= 15000L;
            }
        } else if (event.getKeyCode() == 22) {
            // Forward time shift is ignored until seekStartTime is set and the duration is known
            // (greater than 0).
            if (seekStartTime == 0L || videoView.getDuration() <= 0) {
                return;
            }
            seekOffset += 15000L;
            try {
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
        String text = TimeFormatter.format(seekOffset, true, getString(android.media.ViviTV.R.string.unit_hour),
                getString(android.media.ViviTV.R.string.unit_minute),
                getString(android.media.ViviTV.R.string.unit_second), true);
        getSeekOsd().setText(text);
        SeekOsdPopup osd;
        int icon;
        if (event.getKeyCode() == 21) {
            osd = getSeekOsd();
            icon = android.media.ViviTV.R.drawable.osd_backward;
        } else {
            osd = getSeekOsd();
            icon = android.media.ViviTV.R.drawable.osd_forward;
        }
        osd.setIcon(icon);
        if (!getSeekOsd().isShowing()) {
            getSeekOsd().showAtLocation(rootLayout, 17, 0, 0);
        }
    }

    public final void replayEpg() {
        playEpg(currentEpg, playbackUrl);
    }

    @Override
    public FragmentHost.Status getStatus(FragmentHost host) {
        try {
            FragmentHost.Status status = new FragmentHost.Status();
            status.page = "l-" + statusId;
            // State is "o" while playing, otherwise the stored playStatus, and "b" when that is
            // empty.
            status.state = videoView.isPlaying() ? "o" : !TextUtils.isEmpty(playStatus) ? playStatus : "b";
            status.code = String.valueOf(this.errorCode);
            status.type = "t";
            return status;
        } catch (Exception e) {
            return null;
        }
    }
}
