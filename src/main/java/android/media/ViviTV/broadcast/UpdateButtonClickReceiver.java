/*
 * Lets other parts of the app start the update flow by sending a local broadcast with ACTION,
 * without holding a reference to the button's screen. A screen registers an instance bound to
 * itself with register and removes it with unregister; each broadcast received opens the settings
 * route for that activity.
 */
package android.media.ViviTV.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import unnamed.SettingRouter;

/** The update button's click sent as a local broadcast (ACTION): opens the software update as the button does. */
public class UpdateButtonClickReceiver extends BroadcastReceiver {
    public static final String ACTION = "android.media.ViviTV.UPDATE_BUTTON_CLICK";
    /**
     * The screen the update is opened from; held strongly until the receiver is unregistered.
     */
    private final Activity activity;

    public UpdateButtonClickReceiver(Activity activity) {
        this.activity = activity;
    }

    public static void register(Context context, UpdateButtonClickReceiver receiver) {
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION));
    }

    /** Unregisters the receiver; null, for a screen that registered none, does nothing. */
    public static void unregister(Context context, UpdateButtonClickReceiver receiver) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are not read; any broadcast matching ACTION has the same effect.
        SettingRouter.open(activity, true);
    }
}
