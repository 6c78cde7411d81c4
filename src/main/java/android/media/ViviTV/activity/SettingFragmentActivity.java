/*
 * Shows the account page as the only page. openVipSettings starts the screen without the loginMode
 * extra, so the page then opens in its normal form.
 */
package android.media.ViviTV.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.ViviTV.fragmens.BaseSlaveFragment;
import android.media.ViviTV.fragmens.SettingAuthorizationFragment;
import android.os.Bundle;

/** Hosts the settings pages; it shows the account page, in its login form when the "loginMode" extra is true. */
public class SettingFragmentActivity extends BaseActivity {
    private BaseSlaveFragment page;

    /** Opens the account (VIP) page. */
    public static void openVipSettings(Activity activity) {
        activity.startActivity(new Intent(activity, SettingFragmentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingAuthorizationFragment fragment = new SettingAuthorizationFragment();
        // The mode is set before the fragment is committed, so it is already in place when the
        // fragment builds its view.
        fragment.setLoginMode(getIntent().getBooleanExtra("loginMode", false));
        page = fragment;
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Focus is requested in onPostCreate, when the fragment's view already exists from
        // commitNow in onCreate.
        page.requestDefaultFocus();
    }
}
