/*
 * Answers whether the device's volume is fixed, asking the AudioManager through the application
 * context.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.ViviTV.MainApp;

/** Facts about the device the app runs on. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The volume row is hidden on a device with a fixed volume, whose sound the TV set controls. */
    public static boolean isVolumeMenuHidden() {
        AudioManager audioManager = (AudioManager) MainApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // True on devices whose volume the app cannot change, the case that hides the volume row.
        return audioManager.isVolumeFixed();
    }
}
