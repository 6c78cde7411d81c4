/*
 * Drives the account screen of SettingFragmentActivity end to end. AppStart.launch opens it with
 * an extras string and a settings string. AppStart.step replays textual commands ("type", "click",
 * "longclick", "key", "wait") against views named by resource entry name, and AppStart.settle lets
 * background work and its UI updates finish. Each test reads the outcome from view texts, toasts,
 * started intents and the static MainApp.accountInfo and saved account. Those statics persist
 * across tests, so each test seeds them before opening the screen and @After resets accountInfo
 * before stopping AppStart.
 */
package android.media.ViviTV.fragmens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.ViviTV.AppStart;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.activity.SettingFragmentActivity;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Accounts;
import com.google.gson.Gson;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import unnamed.AccountInfo;

/** The account screen in SettingFragmentActivity, run as the start command runs it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingAuthorizationFragmentTest {
    /**
     * Set by every open call, so a test that opens the screen twice checks the second activity
     * from then on.
     */
    private Activity activity;

    /**
     * Extras are given as name, optional type and value (for example
     * needToHome:java.lang.Boolean=true), and settings as key=value pairs; empty strings mean
     * defaults.
     */
    private void open(String extras, String settings) throws Exception {
        activity = AppStart.launch(SettingFragmentActivity.class, extras, settings);
    }

    @After
    public void stop() throws Exception {
        // accountInfo is static; without this reset, the account a test installs would make the
        // next test's screen start as signed in.
        MainApp.accountInfo = null;
        AppStart.stop();
    }

    /**
     * Finds the view by entry name and casts it; an id whose view is not a TextView fails with a
     * ClassCastException rather than an assertion.
     */
    private static String text(String id) {
        return ((TextView) AppStart.find(id)).getText().toString();
    }

    /**
     * Both fields go through step, the same input path a user's typing takes, so the screen's text
     * listeners run. A "type" command with no value empties the field.
     */
    private static void type(String account, String password) {
        AppStart.step("type et_account " + account);
        AppStart.step("type et_password " + password);
    }

    @Test
    public void opensWithTheSavedAccountAndTheDevice() throws Exception {
        // Saved before open because the screen reads the saved account while it is being created.
        MainApp.saveAccount("guest", "secret");
        open("", "");
        assertEquals("guest", text("et_account"));
        assertEquals("secret", text("et_password"));
        assertTrue(AppStart.find("et_account").isFocused());
        assertEquals("Authentication failed", text("tv_state"));
        assertEquals("Version: 1.0", text("tv_app_version"));
        // The device line ends with the SDK level the test runs at, here 35.
        assertTrue(text("tv_device_info").endsWith("SDK: 35 "));
        assertEquals(Build.SERIAL, text("tv_serial_number"));
        assertEquals("1.0", text("tv_lease_version"));
    }

    @Test
    public void loginGoesThroughPrepareAndCertifyToTheRefusal() throws Exception {
        open("needToHome:java.lang.Boolean=true", "");
        type("guest", "secret");
        // Collects every text tv_state takes, in order, so the intermediate states can be checked
        // after the request has settled.
        List<String> states = new ArrayList<>();
        ((TextView) AppStart.find("tv_state")).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) { }
            public void onTextChanged(CharSequence text, int start, int before, int count) { }
            public void afterTextChanged(Editable text) { states.add(text.toString()); }
        });
        // The click is made directly and the button is checked before settle, while the request is
        // still in flight and the button is disabled.
        AppStart.find("btn_active").performClick();
        assertFalse(AppStart.find("btn_active").isEnabled());
        AppStart.settle();
        assertEquals(Arrays.asList("Preparing authentication…", "Authenticating…", "The account does not exist"), states);
        assertTrue(AppStart.find("btn_active").isEnabled());
        assertEquals("Unknown account", text("tv_account_status"));
        // A refused login leaves no account info and clears the saved account, even though one was
        // typed.
        assertNull(MainApp.accountInfo);
        assertEquals("", MainApp.getSavedAccount());
    }

    @Test
    public void missingFieldsGiveTheirHintAndSendNothing() throws Exception {
        // hotelIdRequired makes the hotel ID a required field. Each click below leaves exactly one
        // field missing or empty, and the hint shows which is checked: the account is checked
        // before the password.
        open("needToHome:java.lang.Boolean=true", "hotelIdRequired=true");
        type("guest", "secret");
        AppStart.step("click btn_active");
        assertEquals("Enter the hotel ID", ShadowToast.getTextOfLatestToast());
        AppStart.step("type et_hotel_id H1");
        AppStart.step("type et_password");
        AppStart.step("click btn_active");
        assertEquals("Enter the password", ShadowToast.getTextOfLatestToast());
        AppStart.step("type et_account");
        AppStart.step("click btn_active");
        assertEquals("Enter the account", ShadowToast.getTextOfLatestToast());
        // No request was made, so the state label never changed from empty.
        assertEquals("", text("tv_state"));
    }

    @Test
    public void trialRequestsAreRefused() throws Exception {
        // In agent-code mode a click without a code only shows the agent-code toast. Once a code
        // is given, the server refuses with -1.
        open("", "agentCodeMode=true");
        AppStart.step("click btn_active");
        assertEquals("请输入代理商码", ShadowToast.getTextOfLatestToast());
        assertEquals("", text("tv_state"));
        AppStart.step("type et_agent_code A7");
        AppStart.step("click btn_active");
        assertEquals("No trial account is handed out: -1", text("tv_state"));
        AppStart.step("type et_agent_code");
        // The trial button is refused the same way even with the agent code emptied again, and no
        // account is filled in.
        AppStart.step("click btn_trial");
        assertEquals("No trial account is handed out: -1", text("tv_state"));
        assertEquals("", text("et_account"));
    }

    @Test
    public void switchingAccountClearsAccountPasswordAndState() throws Exception {
        MainApp.saveAccount("guest", "secret");
        // statusCode 0 gives the screen an account in place, so btn_active first asks for
        // confirmation before switching.
        MainApp.accountInfo = new Gson().fromJson("{\"statusCode\":0}", AccountInfo.class);
        // statusMsg in the extras is what tv_state shows on opening.
        open("statusMsg=Signed out", "restartOnAccountSwitch=true");
        assertEquals("Signed out", text("tv_state"));
        AppStart.step("click btn_active");
        AppStart.step("click btn_dialog_positive");
        assertEquals("", text("et_account"));
        assertEquals("", text("et_password"));
        assertEquals("", text("tv_state"));
        assertEquals("", MainApp.getSavedAccount());
        assertNull(MainApp.accountInfo);
    }

    @Test
    public void theEyeShowsAndHidesThePassword() throws Exception {
        open("", "");
        EditText password = (EditText) AppStart.find("et_password");
        // Each click toggles the transformation: the first shows the password, the second hides it
        // again.
        AppStart.step("click ib_check_pwd");
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        AppStart.step("click ib_check_pwd");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void systemSettingsAreOpenedAfterTheDialog() throws Exception {
        open("", "");
        AppStart.step("click btn_system_setting");
        assertEquals("Open the system settings?", text("tv_dialog_message"));
        AppStart.step("click btn_dialog_positive");
        // Only after the positive button is an intent with ACTION_SETTINGS started from this
        // activity.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theContactIsLoadedFromTheServerWhenTheAppSaysSo() throws Exception {
        // contactWay is static; clearing it makes this run fetch the value from the server instead
        // of reusing one from an earlier test.
        SettingAuthorizationFragment.contactWay = null;
        open("", "loadContactFromServer=true");
        assertEquals(Accounts.CONTACT_WAY, text("tv_contact_way"));
        assertEquals(View.VISIBLE, AppStart.find("row_contact_way").getVisibility());
    }

    @Test
    public void returnWithNoValidAccountFinishesAndNeverOpensHome() throws Exception {
        // With no valid account, Return finishes the screen at once.
        open("", "");
        AppStart.step("click btn_return");
        assertTrue(activity.isFinishing());
        // With needToHome set and a refused login, Return keeps the screen open and only Back
        // finishes it. The application-level check shows no other activity was started either.
        open("needToHome:java.lang.Boolean=true", "");
        type("guest", "secret");
        AppStart.step("click btn_active");
        AppStart.step("click btn_return");
        assertFalse(activity.isFinishing());
        AppStart.step("key BACK");
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void everyThirdLongPressChecksTheAccount() throws Exception {
        open("", "");
        type("guest", "secret");
        // The first two long presses show nothing. The third checks the typed account with the
        // server and toasts its status and code.
        AppStart.step("longclick btn_active");
        AppStart.step("longclick btn_active");
        assertEquals(0, ShadowToast.shownToastCount());
        AppStart.step("longclick btn_active");
        assertEquals("Account check of \"guest\": Unknown account (0)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableServerIsToldApart() throws Exception {
        open("", "");
        // The server is stopped after launch, so only the login request meets a connection
        // failure. The state text then differs from a refusal, and the button is enabled again.
        AppStart.server.stop();
        type("guest", "secret");
        AppStart.step("click btn_active");
        assertEquals("Authentication failed: the server cannot be reached", text("tv_state"));
        assertTrue(AppStart.find("btn_active").isEnabled());
    }
}
