/*
 * Holds the app's process-wide state: the Application instance and its context, which onCreate
 * captures, plus static flags and settings that the screens and the live player read and write
 * directly. Saved values live in two stores: PrefsUtil keys (account, password, agent code, user
 * name, live key, session id) and the "settings" SharedPreferences file (subtitle, last channel,
 * player log). The static helpers reach both stores through appContext, so they depend on onCreate
 * having run; the ones that call appContext.getSharedPreferences throw a NullPointerException
 * before that. Background work shares one fixed pool of four threads, which pauseBackgroundTasks
 * and releasePlayerResources trim.
 */
package android.media.ViviTV;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.media.ViviTV.model.persistent.RechargeCardInfo;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.AspectRatio;
import unnamed.ChannelRepository;
import unnamed.PlayerSession;
import unnamed.AccountInfo;
import unnamed.PrefsUtil;
import unnamed.SessionManager;
import unnamed.SessionUtils;
import unnamed.UserInfo;

/** The application: its context and the app-wide settings that the screens read. */
public class MainApp extends Application {
    /**
     * Set once in onCreate and null until then; static, so any class can reach a context without
     * holding an Activity.
     */
    public static Context appContext;
    /**
     * The running Application, assigned in onCreate; getInstance returns null before that.
     */
    private static MainApp instance;
    // The one setting that every server URL is built from (ApiUrls); runs and tests point it at
    // the local stand-in server.
    public static String serverUrl = "http://127.0.0.1:8080/";
    // The app's background work (AsyncTasks) runs on this pool.
    public static final ThreadPoolExecutor taskExecutor =
            new ThreadPoolExecutor(4, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    // The purchase screen only tells how to reach customer service and requests no order.
    public static boolean customerServiceOnly = false;
    // The purchase screen pays through PIX instead of the scan channels.
    public static boolean pixPayEnabled = false;
    /**
     * One shared UserInfo for the whole process; getUserInfo always hands out this same object, so
     * changes made through it are seen by every caller.
     */
    private static final UserInfo userInfo = new UserInfo();

    public static String getUserName() {
        // Looked up through PrefsUtil under "userName" on every call; this class keeps no copy of
        // it.
        return PrefsUtil.getString(appContext, "userName");
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static MainApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** Whether the player menu offers its programme guide, favourite and report rows. */
    public static boolean epgEnabled = true;
    public static boolean favoriteEnabled = true;
    public static boolean reportEnabled = true;

    /** The saved subtitle setting that the player menu toggles. */
    public static boolean isSubtitleEnabled() {
        // Gives false when the key has never been written; the same "settings" file also holds
        // last_channel_id and player_log.
        return appContext.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("subtitle_enabled", false);
    }

    public static void setSubtitleEnabled(boolean enabled) {
        // apply() writes to disk asynchronously, but the in-memory preferences hold the new value
        // at once, so a following isSubtitleEnabled already returns it.
        appContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("subtitle_enabled", enabled).apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both assignments must happen before any static helper that uses appContext runs;
        // Application.onCreate runs before any activity of the app is created.
        instance = this;
        // The application context rather than an activity, so keeping it in a static field does
        // not hold a screen in memory.
        appContext = getApplicationContext();
    }

    // The live player's settings (LivePlayerFragment).
    // The decoder the player uses now: true for hardware; decodeMode 0 keeps it, 1 and 3 force
    // hardware and 2 software.
    public static boolean isHardDecode = true;
    public static boolean hardDecodeSupported = true;
    public static int decodeMode = 0;
    // 0 is the app's own player, which resets to hardware decoding for each new source.
    private static int playerType = 0;
    public static boolean exoExtEnabled = false;
    // The picture shape and the video scale a live channel starts with.
    public static AspectRatio appConfig = AspectRatio.X16_9;
    public static int liveScale = 0;
    public static boolean proxyEnabled = false;
    public static boolean playerUtilsEnabled = false;
    // Keys and touch: Up plays the next channel in channelKeyMode 0, the previous one in 1;
    // Left/Right change the volume in leftRightKeyMode 0 unless they seek or switch the source.
    public static boolean touchMode = false;
    public static boolean dragSeekEnabled = true;
    public static int channelKeyMode = 0;
    public static boolean leftRightSeek = false;
    public static int leftRightKeyMode = 0;
    public static boolean leftRightSwitchesSource = false;
    public static boolean timeShiftBarEnabled = false;
    public static boolean exitWithoutConfirm = false;
    public static boolean isTvBox = true;
    public static boolean debugEnabled = false;
    public static boolean singleSourceHint = false;
    public static boolean allowPendingTid = false;
    // Passwords: the verify page replaces the password dialog; requirePassword asks for every source.
    public static boolean useVerifyPage = false;
    public static boolean requirePassword = false;
    // The content-area check: before a channel plays, the backend says whether its content may
    // be shown in the user's area, and with which ads. The ad timer is off.
    public static boolean areaCheckEnabled = true;
    public static boolean areaErrorSilent = false;
    public static boolean adTimerEnabled = false;
    // The user's service: none of it is granted until the server says so; VIP channels need VIP.
    public static boolean isFreeAccess = false;
    public static boolean isVipUser = false;
    public static boolean isTrialActive = false;
    public static boolean trialDecode = false;
    public static boolean isDefaultAllowed = false;
    public static boolean vipRequired = true;
    // The saved login session, read by initSession.
    public static String sessionInfo;
    private static boolean liveRunning;
    private static boolean autoFullScreen = true;
    private static PlayerSession playerSession;
    /**
     * Weak, so this static field does not keep a finished activity in memory; it starts empty, so
     * exit does nothing until attachActivity has been called.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private final Map<String, List<LiveChannelInfo>> channelCache = new HashMap<>();

    public static int getPlayerType() {
        return playerType;
    }

    /** The channel to play when the live player starts. */
    public static void setLastChannelId(int channelId) {
        appContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("last_channel_id", channelId).apply();
    }

    public static int getLastChannelId() {
        // Gives 0 when no channel id has been saved yet.
        return appContext.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("last_channel_id", 0);
    }

    public static void setAutoFullScreen(boolean enabled) {
        autoFullScreen = enabled;
    }

    public static void setLiveRunning(boolean running) {
        liveRunning = running;
    }

    /** The media session the live player binds to; none in this build. */
    public static PlayerSession getPlayerSession() {
        return playerSession;
    }

    /** The activity that exit() closes. */
    public static void attachActivity(Activity activity) {
        // Replaces the earlier reference, so only the most recently attached activity is closed by
        // exit.
        currentActivity = new WeakReference<>(activity);
    }

    public static void exit() {
        // get() returns null when nothing was attached or the activity has been garbage-collected;
        // exit then does nothing.
        Activity activity = currentActivity.get();
        if (activity != null) {
            // finishAffinity finishes this activity together with the ones below it in its task
            // that share its affinity.
            activity.finishAffinity();
        }
    }

    /** The key the live streams are opened with, as saved ("" when none). */
    public static String getLiveKey() {
        return PrefsUtil.getString(appContext, "liveKey");
    }

    public static String getDeviceName() {
        // Joins the two Build fields with one space: MANUFACTURER "maker" and MODEL "m1" give
        // "maker m1".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static void initSession(Context context) {
        // Overwrites sessionInfo on each call with the stored "loginSessionId" value;
        // refreshUserInfo reuses this with the Application as the context.
        sessionInfo = PrefsUtil.getString(context, "loginSessionId");
    }

    /** Drops the background work that has not started, so that the player has the network. */
    public static void pauseBackgroundTasks() {
        // Clears only the queued Runnables: the up to four tasks already running keep going, and
        // the dropped ones never run.
        taskExecutor.getQueue().clear();
    }

    /** Frees the queued work of stopped playback (cancelled tasks). */
    public static void releasePlayerResources() {
        // purge removes queued tasks whose Future was cancelled; tasks still waiting or running
        // are left alone.
        taskExecutor.purge();
    }

    /** Whether the live data must be loaded (again): when asked to, or when no channel is stored. */
    public boolean needsLiveDataUpdate(boolean force) {
        // force short-circuits, so the repository is not counted when a reload is forced; with
        // force false, 0 stored channels give true and 12 give false.
        return force || ChannelRepository.count() == 0;
    }

    public boolean isPlayerLogEnabled(boolean defaultValue) {
        // Uses the instance's own getSharedPreferences on the same "settings" file that the static
        // helpers read; defaultValue comes back when "player_log" was never saved.
        return getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("player_log", defaultValue);
    }

    /** Channels by type id that the app keeps in memory; the live player looks here first. */
    public Map<String, List<LiveChannelInfo>> getChannelCache() {
        // Returns the map itself, not a copy: entries one caller puts in are seen by every other
        // caller.
        return channelCache;
    }

    /** Reads the user's saved session again. */
    public void refreshUserInfo() {
        initSession(this);
    }

    /** The account screen: the signed-in account, its recharge cards and the screen's settings. */
    public static AccountInfo accountInfo;
    /**
     * Assigned only through setRechargeCards, which stores the list it is given.
     */
    private static List<RechargeCardInfo> rechargeCards;
    // The lease edition, a setting; the screen shows getLeaseVersion() over it.
    public static String leaseVersion = "";
    public static String hotelId = "";
    // The edition: 3 is the hotel edition, whose account is the room's account.
    public static int versionType = 0;
    public static boolean agentCodeMode = false;
    public static boolean hotelIdRequired = false;
    public static boolean returnAfterLogin = false;
    public static boolean padLayoutEnabled = false;
    public static boolean showNoPayedText = true;
    public static boolean showCertifiedText = true;
    public static boolean sameTimeLoginLimitTip = false;
    public static boolean startWithLivePlayer = false;
    public static boolean loadContactFromServer = false;
    public static boolean hideLeaseVersionRow = false;
    public static boolean hideContactInLoginMode = false;
    public static boolean systemSettingButtonEnabled = true;
    public static boolean passwordToggleEnabled = true;
    public static boolean updateButtonEnabled = false;
    public static boolean keepAccountLabel = false;
    public static boolean restartOnAccountSwitch = false;
    public static boolean clearSessionOnReturn = false;
    // Set when the home screen is opened after a login, so that it loads its lists again.
    public static boolean forceRefresh = false;

    public static int getVersionType() {
        return versionType;
    }

    public static void setRechargeCards(List<RechargeCardInfo> cards) {
        rechargeCards = cards;
    }

    /**
     * Each value goes under its own PrefsUtil key and is read back by getSavedAccount and
     * getSavedPassword.
     */
    public static void saveAccount(String account, String password) {
        PrefsUtil.putString(appContext, "account", account);
        PrefsUtil.putString(appContext, "password", password);
    }

    public static String getSavedAccount() {
        return PrefsUtil.getString(appContext, "account");
    }

    public static String getSavedPassword() {
        return PrefsUtil.getString(appContext, "password");
    }

    public static void saveAgentCode(String agentCode) {
        PrefsUtil.putString(appContext, "agentCode", agentCode);
    }

    public static String getAgentCode() {
        return PrefsUtil.getString(appContext, "agentCode");
    }

    /** The lease edition that this build's configuration names (res/values/account.xml). */
    public String getLeaseVersion() {
        // Resolved from the string resource on each call, so the result follows the build's
        // resources and not any saved setting.
        return getString(R.string.config_lease_version);
    }

    /** The saved session of the account, or null when none is bound (SessionUtils). */
    public String getCurrentSession() {
        // Builds a new SessionManager on each call and reads the account slot from it.
        return SessionManager.create(this).get(SessionUtils.ACCOUNT_SLOT);
    }

    /** Called once an account login is valid; nothing in the app waits for it yet. */
    public void onAccountVerified() {
    }
}
