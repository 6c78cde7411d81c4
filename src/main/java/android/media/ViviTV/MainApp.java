package android.media.ViviTV;

import android.app.Application;
import android.content.Context;

/** The application: its context and the app-wide settings that the screens read. */
public class MainApp extends Application {
    public static Context appContext;
    private static MainApp instance;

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
