package android.media.ViviTV;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.PrefsUtil;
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
}
