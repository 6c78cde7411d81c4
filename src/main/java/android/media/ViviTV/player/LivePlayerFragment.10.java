package android.media.ViviTV.player;

import android.content.BroadcastReceiver;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.activity.BaseActivity;
import android.media.ViviTV.fragmens.BaseHomeItemFragment;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.media.ViviTV.model.persistent.LiveTypeInfo;
import android.media.ViviTV.player.widget.DolitVideoView;
import android.media.ViviTV.player.widget.PlayerCallbacks;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import unnamed.AppLog;
import unnamed.ChannelEventHub;
import unnamed.ConfirmDialog;
import unnamed.ControlBarDialog;
import unnamed.FragmentHost;
import unnamed.InfoDialog;
import unnamed.LiveSource;
import unnamed.NamedThreadFactory;
import unnamed.PlayStatsReporter;
import unnamed.TypeListAdapter;

/**
 * 直播播放器
 */
public class LivePlayerFragment extends BaseHomeItemFragment implements PlayerCallbacks.OnErrorListener,
        PlayerCallbacks.OnSeekCompleteListener, PlayerCallbacks.OnCompletionListener, BaseActivity.ActivityListener,
        PlayerCallbacks.OnInfoListener, FragmentHost.Callback, View.OnClickListener,
        PlayerCallbacks.OnPreparedListener, PlayerCallbacks.OnPlayerEventListener, ChannelEventHub.Listener {

    public List<LiveTypeInfo> liveTypes;
    public List<LiveChannelInfo> channelList;
    public int channelIndex;


    public LiveControl liveControl = null;
    public ChannelSelectDialog dialog2 = null; // 频道选择对话框

    public DolitVideoView videoView;
    // 播放器的控制面板
    public ConfirmDialog controlPanel;

    public ImageView channelLogo;
    public InfoDialog bottomControls;  //底部控制条
    public Timer adTimer;
    public TypeListAdapter typeAdapter;
    public PlayerMenuPopup channelMenu;

    public long durationMs = 0L;
    public long bufferedMs = 0L;
    // 是否初始化过播放器
    public boolean isInitialized = false;


    public Timer hideTimer2;


    public ControlBarDialog controlBar;  //底部播放控制条
    public InfoDialog bannerAdPresenter;    //广告文字
    public long lastSeekTime = 0L;   //播放的时间点
    public Runnable bufferingTimeoutTask; //播放缓冲定时任务


    public ExecutorService backgroundExecutor;
    public Handler handler;

    public BroadcastReceiver liveDataReceiver;

    public boolean autoPlay2 = true;


    @Override
    public void onDestroy() {
        super.onDestroyView();
        AppLog.e("LVDS", this);
        Log.i("ViviTV/LivePlayer", "----------------onDestroy-----------------");
        if (videoView != null) {
            videoView.release();
            // Listeners are cleared after release so the player does not call back into this
            // fragment.
            videoView.setOnErrorListener(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setOnInfoListener(null);
            videoView.setOnPlayerEventListener(null);
        }
        if (adTimer != null)
            adTimer.cancel();
        if (hideTimer2 != null) {
            hideTimer2.cancel();
            hideTimer2 = null;
        }

        hideAllPanels();
        FragmentHost.detach(bottomControls);
        FragmentHost.detach(controlBar);
        FragmentHost.detach(bannerAdPresenter);
        clearPendingUrl();

        // A failed unregister is only printed, so the teardown steps after it still run.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(liveDataReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MainApp.setLiveRunning(false);
        // Only a channel without a password is saved as the last channel. For a locked one,
        // selectFirstUnlockedChannel is called instead.
        if (hasCurrentChannel()) {
            if (TextUtils.isEmpty(getChannelPassword(channelList.get(channelIndex))))
                MainApp.saveLastChannel(channelList.get(channelIndex).getvId());
            else
                selectFirstUnlockedChannel();
        }
        dismissEpgPopup();
        if (liveControl != null) {
            updateControlVisibility(0);
            liveControl.release();
        }

        if (videoView != null) {
            videoView.release();
        }
        if (channelMenu != null && channelMenu.isShowing()) {
            channelMenu.dismiss();
        }
        if (dialog2 != null) {
            if (dialog2.isShowing()) {
                dialog2.dismiss();
                dialog2.release();
            }
        }

        handler.removeCallbacks(bufferingTimeoutTask); //关闭播放超时任务

        // shutdownNow tries to stop running background tasks, while the P2P executor below gets
        // shutdown, which lets tasks already submitted finish.
        if (!backgroundExecutor.isShutdown()) {
            backgroundExecutor.shutdownNow();
        }

        if (p2pExecutor != null && !p2pExecutor.isShutdown() && !p2pExecutor.isTerminated())
            p2pExecutor.shutdown();

        // The P2P engine singleton is touched only when P2P is enabled.
        if (MainApp.p2pEnabled) {
            com.p2pengine.sdk.P2pEngine.getInstance().removePlayerInteractor();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AppLog.e("LVPA", this);
        Log.i("ViviTV/LivePlayer", "-------------onPause------------");
        // The pause time is recorded only when durationMs is non-zero.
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
        // Each pause reports "end" for the channel that is playing.
        if (hasCurrentChannel())
            PlayStatsReporter.getInstance().report(channelList.get(channelIndex).getvId(),
                    "end");
        super.onPause();
    }


    @Override
    public void onResume() {
        Log.i("ViviTV/LivePlayer", "--------------onResume----------");

        // 加密频道不在画面创建后自动播放
        if (hasCurrentChannel() && !TextUtils.isEmpty(getChannelPassword(channelList.get(channelIndex)))) {
            videoView.setAutoPlayAfterSurfaceCreated(false);
        }
        // Playback starts here only when auto play is on and the player has not been initialized.
        if (autoPlay2 && !isInitialized) {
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
        // The id set is emptied on every start.
        if (channelIds != null)
            channelIds.clear();
        // The player is rebuilt on start only after a positive lastSeekTime, with auto play on and
        // no refresh pending.
        if (lastSeekTime > 0 && autoPlay2 && !isRefreshPending) {
            initPlayer();
        }
    }


    public boolean isRefreshPending = false;

    /**
     * Holds an index, a group name and its channel list.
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
     * Mutable pair of an enabled flag and an index.
     */
    public static final class ChannelState {

        public boolean enabled;
        public int index;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public ChannelState(boolean enabled, int index) {
            this.enabled = enabled;
            this.index = index;
        }
    }

    public interface FullscreenListener {

        void onEnabledChanged(boolean enabled);
    }

    public HashSet<String> channelIds = new HashSet<>();

    // 解析直播源地址，成功后把结果交给 handler 处理
    public class SourceResolveTask extends AsyncTask<LiveSource, Integer, Boolean> {
        public LiveSource request;

        public SourceResolveTask() {
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before the background work, so message 51 always comes
            // before message 7 or 11 from the same task.
            handler.sendEmptyMessage(51);
        }

        @Override
        public Boolean doInBackground(LiveSource... paramVarArgs) {
            // Null or empty arguments and a null request count as failure and take the message 11
            // path.
            if (paramVarArgs == null || paramVarArgs.length == 0)
                return false;
            request = paramVarArgs[0];
            if (request == null) {
                return false;
            } else {
                boolean bool = request.isValid();
                // Invalid sources and sources that need no fetch return false at once, without the
                // 1.5 second wait.
                if (bool && request.needsFetch()) {
                    long beginTime = System.currentTimeMillis();
                    try {
                        request.fetch();
                    } catch (Exception e) {
                        return false;
                    }
                    String str = request.url;
                    // Success needs a non-empty url after the fetch. An exception from fetch
                    // returns false without the wait.
                    if (str != null && str.length() > 0) {
                        return true;
                    }
                    // 失败时至少等待 1.5 秒再重试
                    long deltaTime = System.currentTimeMillis() - beginTime;
                    // The wait pads a failed fetch to 1.5 seconds in total: a fetch that fails
                    // after 400 ms sleeps another 1100 ms, and one that took 2 seconds does not
                    // sleep.
                    if (deltaTime < 1500L) {
                        SystemClock.sleep(1500L - deltaTime);
                    }
                }
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean bool) {
            if (bool == true) {
                // On success the resolved request travels as the message object, so the handler
                // reads the fetched url from it.
                handler.sendMessage(handler.obtainMessage(7, request));
            } else {
                // Any queued message 11 is removed before posting a new one, so repeated failures
                // leave only one pending retry, 100 ms later.
                handler.removeMessages(11);
                handler.sendEmptyMessageDelayed(11, 100L);
            }
        }
    }


    // P2P 相关任务的单线程执行器
    public ExecutorService p2pExecutor = java.util.concurrent.Executors.newFixedThreadPool(
            1, new NamedThreadFactory("LvP2P"));

}
