/*
 * Runs the account login call off the main thread with the serial number included. Back on the
 * main thread, it shows a long toast with the account and either the server's status name and code
 * or a message formatted from the last error.
 */
package unnamed;

import android.app.Activity;
import android.media.ViviTV.R;
import android.os.AsyncTask;
import android.widget.Toast;

/** Asks the sign-in server about an account and shows its answer, changing nothing saved. */
public class AccountCheckTask extends AsyncTask<Void, Void, AccountInfo> {
    private final Activity activity;
    private final String account;
    private final String password;

    public AccountCheckTask(Activity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    protected AccountInfo doInBackground(Void... params) {
        // Blocks on the network; login returns null for any call that got no answer or a non-200
        // code.
        return AccountService.login(activity, ApiUrls.getBaseUrl(), true, account, password);
    }

    @Override
    protected void onPostExecute(AccountInfo accountInfo) {
        // errorDetail is a static field shared by every AccountService call, so it reflects
        // whichever call finished last.
        String answer = accountInfo == null ? ErrorMessages.format(AccountService.errorDetail, activity)
                : activity.getString(R.string.account_check_status, accountInfo.getStatusName(), accountInfo.getStatusCode());
        HintToast.make(activity, activity.getString(R.string.account_check_result, account, answer), Toast.LENGTH_LONG).show();
    }
}
