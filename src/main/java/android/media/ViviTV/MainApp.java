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

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
    }
}
