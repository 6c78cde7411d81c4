/*
 * Reads fixed app settings from resources through the application context.
 */
package unnamed;

import android.content.res.Resources;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.R;

/** The app's built-in configuration (res/values/account.xml). */
public final class ConfigManager {
    private final Resources resources;

    private ConfigManager(Resources resources) {
        this.resources = resources;
    }

    public static ConfigManager get() {
        // Not cached: each call wraps the Resources that MainApp's context returns at that moment,
        // so values follow the current configuration.
        return new ConfigManager(MainApp.getAppContext().getResources());
    }

    /** How many devices may use one account at a time. */
    public int getAccountInUseCount() {
        // Read as an integer resource; a missing resource throws Resources.NotFoundException.
        return resources.getInteger(R.integer.config_account_in_use_count);
    }

    /** The contact shown when it is not loaded from the server. */
    public String getContactWay() {
        return resources.getString(R.string.config_contact_way);
    }

    /** Whether the account screen shows its contact row. */
    public boolean isExtraRowEnabled() {
        return resources.getBoolean(R.bool.config_contact_row);
    }

    public boolean isVipAddressEnabled() {
        return resources.getBoolean(R.bool.config_vip_address_row);
    }
}
