package android.media.ViviTV;

import android.app.Application;
import android.content.Context;
import android.media.ViviTV.model.persistent.RechargeCardInfo;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.AccountInfo;
import unnamed.PrefsUtil;
import unnamed.SessionManager;
import unnamed.SessionUtils;
import unnamed.UserInfo;

/** The application: its context and the app-wide settings that the screens read. */
public class MainApp extends Application {
    public static Context appContext;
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
    private static final UserInfo userInfo = new UserInfo();

    public static String getUserName() {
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
        return appContext.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("subtitle_enabled", false);
    }

    public static void setSubtitleEnabled(boolean enabled) {
        appContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("subtitle_enabled", enabled).apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
    }

    /** The account screen: the signed-in account, its recharge cards and the screen's settings. */
    public static AccountInfo accountInfo;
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
        return getString(R.string.config_lease_version);
    }

    /** The saved session of the account, or null when none is bound (SessionUtils). */
    public String getCurrentSession() {
        return SessionManager.create(this).get(SessionUtils.ACCOUNT_SLOT);
    }

    /** Called once an account login is valid; nothing in the app waits for it yet. */
    public void onAccountVerified() {
    }
}
