package android.media.ViviTV.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.R;
import android.media.ViviTV.activity.BaseActivity;
import android.media.ViviTV.activity.SettingFragmentActivity;
import android.media.ViviTV.ad.model.MultimediaAdInfo;
import android.media.ViviTV.fragmens.BaseHomeItemFragment;
import android.media.ViviTV.fragmens.PasswordVerifyFragment;
import android.media.ViviTV.model.persistent.EpgItemInfo;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.media.ViviTV.model.persistent.LiveTypeInfo;
import android.media.ViviTV.player.widget.DolitVideoView;
import android.media.ViviTV.player.widget.PlayerListeners;
import android.media.ViviTV.service.TaskService;
import android.media.dialog.CommonDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dolit.twowayviewlib.adapters.BaseSpannableRecyclerViewAdapter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import unnamed.DecodePrefs;
import unnamed.AdRenderer;
import unnamed.FragmentHost;
import unnamed.ChannelEventHub;
import unnamed.AdListener;
import unnamed.AdItem;
import unnamed.ConfirmDialog;
import unnamed.LiveSource;
import unnamed.ChannelListAdapter;
import unnamed.ChannelInfoAdapter;
import unnamed.PlaybackListener;
import unnamed.AdSlotListener;
import unnamed.AdEntry;
import unnamed.InfoDialog;
import unnamed.AdSlotPresenter;
import unnamed.AppLog;
import unnamed.ActivityCounter;
import unnamed.ChannelRepository;
import unnamed.HintToast;

public class LivePlayerFragment extends BaseHomeItemFragment
        implements PlayerListeners.NumberKeyListener, PlayerListeners.OnErrorListener, PlayerListeners.OnPreparedListener
        , BaseActivity.SeekListener, PlayerListeners.ChannelSelectListener, FragmentHost.Listener, View.OnClickListener
        , PlayerListeners.TypeSelectListener, PlayerListeners.FavoriteListener, ChannelEventHub.Listener
{
	public static final String					TAG						= "ViviTV/LivePlayer";
	public static final int STATE_IDLE = 0;
	public static final int CODE_CHANNEL_CHANGE = 3456;
	public static final int MSG_SELECT_CHANNEL = 2;
	public static final int MSG_HIDE_CONTROLS = 8;
	public static final int MSG_HIDE_TIP = 10;
	public static final int MSG_UPDATE_INFO = 12;
	public static final int DELAY_SHORT = 50;

	public static final int KEY_DIGIT_LIMIT = 99;

	public int currentChannelId2 = 0;
	public int lastChannelIndex = 0;//上一次上报的频道id
	public int currentVideoId = 0;
	public int channelNum = 0;//频道号码
	public int digitInput;
	public LiveControl	liveControl	= null;
	public LiveMenu dialog2 = null;
	public long durationMs = 0L;
	public Timer controlHideTimer = null;
	public boolean controlsVisible = true;
	public String pendingSourceName = "";
	public boolean hasSourceLoaded = false;
	public boolean autoPlay = false;
	public boolean hasPendingPlay = false;
	public boolean isRefreshPending = false;
	public List<PlaybackListener> listeners= new ArrayList<>();

	public Handler handler;
	public Dialog dialog;
	public TextView errorText;
	public TextView channelNumberText;
	public RelativeLayout channelTipLayout;
	public RelativeLayout bottomBar;
	public FrameLayout playerContainer;
	public PlayerMenuPopup channelMenu;
	public LinearLayout backButtonLayout;
	public Timer hideTimer;
	public TextView durationText;
	public TextView categoryTitle;
	public AudioManager audioManager;
	public int maxVolume;
	public int volumeStep;
	public float speedFactor;
	public DolitVideoView videoView;
	public View overlayView2;
	public ListView channelListView2;
	public ListView channelListView;
	public EpgItemInfo currentEpg;
	public ImageView adBannerImage;
	public View rootView;
	public View adContainerView;
	public AdSlotPresenter controlBar;
	public ChannelInfoAdapter adConfig;

	public List<LiveChannelInfo> channelList;
	public int channelIndex;
	public ConfirmDialog controlPanel;
	public String pendingChannelId;
	public List<LiveTypeInfo> liveTypes;
	public LiveTypeInfo currentType;
	public ChannelListAdapter channelAdapter2;
	public ChannelRepository channelRepository;
	public InfoDialog bannerAdPresenter;

	public HintToast errorToast;
	public HintToast loadingToast;
	public WindowManager.LayoutParams windowLayoutParams;
	public Timer hideTimer2;
	public String currentChannelKey;
	public long mediaDuration;

	public void toggleFavorite(LiveChannelInfo channel)
	{

		if (!isFragmentReady()){
			return;
		}
		// A null channel means the one currently playing at channelIndex, so channelList must be
		// loaded and the index in range.
		if(channel==null){
			channel = channelList.get(channelIndex);
		}
		if(channelMenu == null){
			channelMenu = createPlayerHelper();
		}
		// The menu title is set to the action now available: add after a removal, cancel after an
		// add.
		if(channel.isFavorite()){
			//已经是收藏了，取消掉
			channelRepository.setFavorite(channel.getvId(), false);
			channel.setFavorite(false);
			String collectNotep =  getString(R.string.player_menu_fav_text);
			channelMenu.setTitle(collectNotep);
			HintToast hintToast = new HintToast(getActivity());
			hintToast.setDuration(Toast.LENGTH_LONG);
			hintToast.setIcon(R.drawable.toast_err);
			hintToast.setMessage(channel.getName() + getString(R.string.collect_cancel));
			hintToast.show();
			MainApp app = MainApp.getInstance();
			app.logEvent("favorite_tid");
		} else {
			//增加收藏
			channelRepository.setFavorite(channel.getvId(),true);
			channel.setFavorite(true);
			String collectCurrent = getString(R.string.current_collect_cancel);
			channelMenu.setTitle(collectCurrent);
			HintToast hintToast = new HintToast(getActivity());
			hintToast.setDuration(Toast.LENGTH_LONG);
			hintToast.setIcon(R.drawable.toast_smile);
			hintToast.setMessage(channel.getName() + getString(R.string.collect_add));
			hintToast.show();
			MainApp app = MainApp.getInstance();
			app.logEvent("favorite_tid");
		}
		// Runs after the stored flag and the in-memory flag have both changed, so the list shows
		// the new state.
		refreshFavoriteList();
	}

	public final void startSoftCheckTimer()
	{
		if (null != hideTimer)
		{
			hideTimer.cancel();
		}
		// A cancelled Timer cannot be rescheduled, so each call builds a new one after cancelling
		// the old one. The refresh starts at once and repeats every 500 ms on the timer's own
		// thread.
		hideTimer = new Timer("TimerCheckSoft");
		hideTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				refreshChannelList( LivePlayerFragment.this);
			}
		}, 0, 500);
	}
	public final void showChannelNumber(LiveChannelInfo channel)
	{
		if (null == channel)
		{
			return;
		}

		if(channelMenu == null)
		{
			channelMenu = createPlayerHelper();
		}

		Resources res = getResources();
		int tipSizeBig = res.getDimensionPixelSize(R.dimen.liveplayer_tipBigSize);

		showTipText(channel.getNum() + "", tipSizeBig);
		channelMenu.setSourceButtonVisible(channel.getLiveSources().length);
	}

	/** 按保存的解码方式（soft / hard）切换软解或硬解，其他值不处理 **/
	public final void applyDecodeMode(String channelKey)
	{
		String mode = DecodePrefs.getInstance().getDecodeMode(channelKey);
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
		// The global flag changes along with the view. Any saved value other than soft or hard
		// keeps the current decoder.
		MainApp.hardDecodeEnabled = hardDecode;
		videoView.setIsHardDecode(hardDecode);
	}

	public boolean isPlaybackAllowed(Context context)
	{
		if (MainApp.isVipActive)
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

	public final void initControls()
	{
		liveControl = new LiveControl(getActivity(),handler);
		// The menu is also added as a playback listener, so it gets the same callbacks as any
		// other listener.
		addListener(dialog2 = new LiveMenu(getActivity(),handler));
		showOsdIfEnabled(true);
		showControls();
		liveControl.init();

		dialog2.setCallback(new LiveMenu.MenuCallback()
		{

			@Override
			public void onTypeChanged(LiveTypeInfo typeInfo)
			{
				setCurrentType(LivePlayerFragment.this,typeInfo);
				hasPendingPlay = true;
			}

			@Override
			public void onEpgSelected(EpgItemInfo epgData)
			{
				showEpg(LivePlayerFragment.this,epgData);
			}

			@Override
			public void onChannelSelected(LiveChannelInfo info)
			{
				toggleFavorite(info);
			}

			@Override
			public boolean isTypeVisited(LiveTypeInfo info)
			{
				// A null type or type id counts as not visited and is never recorded.
				if (info == null || info.gettId() == null)
				{
					return false;
				}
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
				// Keys go to both the key handler and the seek handler. Returning false lets the
				// view go on handling the event.
				handleKeyDown(keyCode, event);//按键监听
				onSeekKey(keyCode,event);
				return false;
			}
		});
		//绑定页面触摸监听
		bottomBar.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				handleTouch(event);
				return false;
			}
		});

	}

	public final void updateCacheInfo()
	{
		// Only IjkMediaPlayer reports cache and TCP stats. With any other player, or none, the log
		// text is left as it was.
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
		buf += String.format(Locale.US, "tcpspeed: %s\n",
				formatBytesPerSecond(tcpSpeed, 1000L));
		final String b = buf;

		final TextView a = (TextView) rootView.findViewById(R.id.tv_log);
		// The text is set through post so the view changes on its UI thread, whatever thread this
		// method runs on.
		a.post(new Runnable()
		{
			@Override
			public void run()
			{
				a.setText(b);
			}
		});
	}

	public final void reportPlayLog()
	{
		// Only VIP users are reported. lastChannelIndex then holds the id that was last sent.
		if (!isVipUser())
		{
			return;
		}
		Intent taskService = new Intent(getActivity(), TaskService.class);
		taskService.putExtra("imsg", "reportLivePlayLog");
		taskService.putExtra("channelid",currentChannelId2);

		getActivity().startService(taskService);
		lastChannelIndex = currentChannelId2;
	}

	//加载频道列表
	public void loadChannelList(String typeId, int channelNum, boolean preloadChannels, boolean startProgram)
	{
		// A null type id leaves the current list and adapter unchanged.
		if(typeId == null){
			return;
		}
		channelList = getChannelsForType(typeId);
		if (channelListView2.getAdapter() == null){
			channelAdapter2 = new ChannelListAdapter(getActivity(), channelList,R.layout.live_channel_list_item_home);
			channelListView2.setAdapter(channelAdapter2);
		} else {
			((ChannelListAdapter)(channelListView2.getAdapter())).setChannels(channelList);
		}
		//当前播放的频道
		int index = ChannelRepository.findChannelIndex(typeId, channelList, currentVideoId);
		AppLog.error("HM_LV","index =" +index);
		// Any index outside the list, including a not-found result, clears the selection with -1.
		if (index >= 0 && index < channelList.size()){
			updateListSelection(channelListView2,index);
		} else {
			updateListSelection(channelListView2,-1);
		}
	}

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
		// Numbers under 9999 are looked up as channel numbers. The typed digits are cleared only
		// when a channel is found, so a miss keeps the input.
		if(number < 9999){
			LiveChannelInfo channelInfo = channelRepository.getChannel(number);
			if (channelInfo != null) {
				digitInput = 0;
				requestChannelSwitch(channelInfo);
			}
		}
		// This value is above the channel range, so it never triggers a lookup. It only toggles
		// the debug log panel.
		if (number == 93528) {//隐藏参数获取
			toggleDebugInfo();
		}
	}

	public final void playSource(final LiveSource source,final boolean force)
	{
		if (source == null){
			return;
		}
		// The pending URL is cleared first. While the loading view is shown, scheduling moves to
		// the worker; otherwise it runs right here.
		clearPendingUrl();

		if (isLoadingShown()) {
			LivePlayerFragment.this.runOnWorker(() -> schedulePlay(source));
		} else {
			schedulePlay(source);
		}
	}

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

	public final void removeListener(PlaybackListener listener)
	{
		if (listener == null){
			return;
		}
		if (listeners != null && listeners.size() != 0)
		{
			listeners.remove(listener);
		}
	}

	public final void restartPlayback(final LiveSource source, final boolean force)
	{
		hideLogo();
		// The logo hides at once. The restart runs only when the channel info request calls back.
		requestChannelInfo(new Runnable()
		{
			@Override
			public void run()
			{
				doRestartPlayback(LivePlayerFragment.this, source, force);
			}
		});
	}

	public final void showBannerAd()
	{
		if (adConfig == null || adConfig.getPrimaryAd() == null)
		{
			return;
		}

		// Any earlier banner presenter is dismissed so only one runs. The banner image hides on
		// ready and shows on display.
		if (bannerAdPresenter != null)
		{
			bannerAdPresenter.dismiss();
		}
		//创建InfoDialog对象，并显示
		ArrayList<AdEntry> ads = new ArrayList<>(1);
		ads.add(adConfig.getPrimaryAd());
		bannerAdPresenter = new InfoDialog(ads, new AdListener()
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
		bannerAdPresenter.setHost(LivePlayerFragment.this);
		bannerAdPresenter.show();
	}

	public final void applyHardDecode()
	{
		if (videoView == null)
			return;

		if (isPlayingAndEnabled()){
			if(MainApp.hardDecodeSupported) {
				MainApp.hardDecodeEnabled = true;

				videoView.setIsHardDecode(true);
			}
		}
	}

	public final void showDebugInfo()
	{
		if (! MainApp.debugEnabled)
			return;
		final int count = ActivityCounter.count(getActivity());
		// Show debug information
		final String info_string = toString().replace(LivePlayerFragment.class.getName(), "Instance");
		showTip(String.format(Locale.CHINA, "%s\n%s\nDoNotKeepAct: %d", info_string, MainApp.getDeviceName(), Integer.valueOf(count)));
	}

	public final void checkAndPlay(final LiveSource source, final ChannelState state, final LiveChannelInfo channel)
	{
		boolean firstTime = (!hasSourceLoaded || !autoPlay);
		final String password = getPasswordForSource(source);
		if (!TextUtils.isEmpty(password)) {
			// Set after firstTime is computed, so the first password-protected call still reaches
			// the prompt.
			hasSourceLoaded = true;
		}
		// First-time means no password source has been seen yet or autoplay is off. A type switch
		// with 3457 or 3458 as index, a repeat visit with autoplay on, or an empty password all
		// restart playback with no prompt.
		if (state.index == 3457 || state.index == 3458 || !firstTime || TextUtils.isEmpty(password)) {
			restartPlayback(source, state.enabled);
			return;
		}
		// hasPendingPlay is set by a type change in the menu and used once here. A channel that
		// belongs to the new type plays without a prompt and turns autoplay on.
		if (hasPendingPlay) {
			hasPendingPlay = false;
			if (source.getChannelInfo() != null && currentType != null && source.getChannelInfo().isBelongsToType(currentType.gettId()))
			{
				autoPlay = true;
				restartPlayback(source, state.enabled);
				return;
			}
		}
		// Cleared so the next password-protected source prompts again unless a type switch turns
		// it back on.
		autoPlay = false;
		if (getActivity().isFinishing()) {
			return;
		}
		// With the global password flag on, the verify fragment replaces the local dialog, and the
		// source is applied only from onVerified.
		if (MainApp.requirePassword)
		{
			checkPasswordAndOpen(source.getChannelInfo(), new PasswordVerifyFragment.Callback()
			{
				@Override
				public void onClosed(boolean fromForceForgetDialog)
				{
					PasswordVerifyFragment.dismissDialog();
				}

				@Override
				public void onVerified(PasswordVerifyFragment passwordVerifyActivity)
				{
					applyChannelSource(channel, source, state);
				}
			});
			return;
		}
		// Built once and then reused. Its callback keeps the password, channel, source and state
		// captured by the call that built it.
		if (controlPanel == null)
		{
			controlPanel = createConfirmDialog(getActivity(), channel, new ConfirmDialog.Callback()
			{
				@Override
				public void onClick(ConfirmDialog dialog, View v)
				{
					if (v == dialog.getConfirmButton())
					{
						String value = dialog.getInputView().getText().toString().trim();
						// An empty entry does nothing and leaves the dialog open. A wrong one
						// shows the toast and also leaves it open. Only a match applies the source
						// and dismisses.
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
						getConfirmDialog(LivePlayerFragment.this).cancel();
					}
				}
			});
		}
		controlPanel.show();
	}


	public LiveControl getLiveControl()
	{
		return liveControl;
	}

	public final void adjustPlayerHeight()
	{
		if (playerContainer == null)
			return;
		// A missing dimension is ignored and the container keeps its current height.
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
		// Non-VIP users skip the check when VIP is not required. A null channel also goes straight
		// to the normal play path.
		if (isVipUser() || !MainApp.vipRequired)
		{
			checkAndPlay(source, state, channel);
		}
		else
		{
			if (channel != null)
			{
				if (!isChannelPlayable(channel))
				{
					CommonDialog dialog = CommonDialog.newInstance(getActivity(), R.string.purchase_vip, R.string.tip_vip_live_channel);
					dialog.setCallback(new CommonDialog.Callback()
					{
						@Override
						public void onConfirm()
						{
							// Confirm looks up the channel numbered channelNum and switches to it
							// only when it differs from the entry at channelIndex. Cancel opens
							// the VIP settings.
							if (!isPlaybackActive(LivePlayerFragment.this))
								return;
							LiveChannelInfo channelInfo = channelList.get(channelIndex);
							LiveChannelInfo tempChannelInfo = channelRepository.getChannel(channelNum);
							if(tempChannelInfo != null && channelInfo != null) {
								if(tempChannelInfo.getvId() != channelInfo.getvId()) {
									currentChannelId2 = tempChannelInfo.getvId();
									channelNum = channelList.get(channelIndex).getNum();
									playChannelById(LivePlayerFragment.this, tempChannelInfo.gettId(0), tempChannelInfo.getvId());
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
		// Before the video view exists this reports 0%.
		return 0;
	}
	// -- Ad Implementation --
	public final void showOverlayAd()
	{
		if (adConfig == null || !adConfig.hasAdItems())
		{
			return;
		}
		// The previous overlay presenter is dismissed and dropped before a new one is built. An ad
		// error ends the overlay the same way as a normal finish.
		if (controlBar != null)
		{
			controlBar.dismiss();
			controlBar = null;
		}

		ArrayList overlay = new ArrayList<>();
		overlay.addAll(adConfig.getAdItems());
		controlBar = new AdSlotPresenter(adConfig.getAdContainer(), overlay, new AdSlotListener() {
			@Override
			public void onAdFinished()
			{
				onAdCompleted(LivePlayerFragment.this);
			}

			@Override
			public void onAdShown(AdItem item)
			{
				MultimediaAdInfo adInfo = item instanceof MultimediaAdInfo ? (MultimediaAdInfo) item : null;
				if (adInfo == null)
					return;
				AdRenderer.show(getLogoView(LivePlayerFragment.this), getActivity(), adInfo.getContent(), adInfo.getTransparency(), -1, -1);
			}

			@Override
			public void onAdReady(AdItem item)
			{
			}

			@Override
			public void onAdClicked(int requestCode)
			{

				clearOverlay2(LivePlayerFragment.this);
				adBannerImage.setVisibility(View.VISIBLE);
				if (adConfig.isLandscape())
				{
					// 4.4 上为底部广告条留出高度
					if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20)
					{
						int height = videoView.getMeasuredHeight() - adBannerImage.getMeasuredHeight();
						videoView.setRequestWidthHeight(videoView.getVideoWidth(), height);
					}
					adContainerView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAdError(int requestCode)
			{
				onAdCompleted(LivePlayerFragment.this);
			}
		});
		controlBar.setHost(this);
		controlBar.show();
	}

	public final void hideSeekHint()
	{
		isRefreshPending = false;
		durationText.setVisibility(View.GONE);
		// Resets the stored duration along with the hint, so a later hint starts from 0.
		this.mediaDuration = 0L;
	}

	public void onDataPlaceholder(String type, int index) {
	}

	@Override
	public void onAdapterChanged(BaseSpannableRecyclerViewAdapter adapter) {
	}

	public final void playChannel(LiveChannelInfo channel, LiveSource source, boolean enabled)
	{
		// Every direct play starts from index 0, so it never takes the 3457/3458 shortcut in
		// checkAndPlay.
		checkVipAndPlay(channel, source, new ChannelState(enabled, 0));
	}

	public final void adjustAdLayout()
	{
		// Runs only once. A height that is already set means the banner was sized before, and a
		// zero bar height means layout has not been measured yet.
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
		// The banner and its container both take 20% of the bar height, e.g. a 500 px bar gives
		// 100 px.
		layoutParams.height = (int) (measuredHeight * (0.2f));
		adBannerImage.setLayoutParams(layoutParams);
		layoutParams = adContainerView.getLayoutParams();
		layoutParams.height = (int) (measuredHeight * (0.2f));
		adContainerView.setLayoutParams(layoutParams);
	}

	public final void showTipText(String text, float textSize)
	{
		channelNumberText.setVisibility(View.VISIBLE);
		channelNumberText.setText(text);
		// Dropping any earlier hide message keeps the tip up for a full 3 seconds after the latest
		// call.
		handler.removeMessages(MSG_HIDE_TIP);
		handler.sendEmptyMessageDelayed(MSG_HIDE_TIP, 3000);
	}
	public Handler getHandler()
	{
		return handler;
	}

	public final void initVolume()
	{
		controlsVisible = true;
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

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
	 * Carries the force flag passed on to restartPlayback, along with the index that checkAndPlay
	 * checks against 3457 and 3458.
	 */
	public static final class ChannelState
	{
		public boolean	enabled;

		public int		index;

		public int getIndex()
		{
			return index;
		}

		public boolean isEnabled()
		{
			return enabled;
		}

		public void setIndex(int index)
		{
			this.index = index;
		}

		public void setEnabled(boolean enabled)
		{
			this.enabled = enabled;
		}

		public ChannelState(boolean enabled, int index)
		{
			this.enabled = enabled;
			this.index = index;
		}
	}
}
