/*
 * Posts form requests to the account endpoints through HttpClient and turns each answer into a
 * typed object with Gson. Every call overwrites two static fields, the error code and the raw
 * response. They therefore describe only the most recent call from any thread, so read them right
 * after the call whose result was null.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** The sign-in and licence service: account login and trial accounts. Each call blocks. */
public final class AccountService {
    private static int errorCode;
    /** The last call's answer, or null when the server could not be reached. */
    public static HttpResponse errorDetail;

    private AccountService() {
    }

    /** The account's state as the server tells it; null when the call failed (see getErrorCode). */
    public static AccountInfo login(Context context, String baseUrl, boolean sendSerialNumber, String account, String password) {
        List<Pair<String, String>> form = new ArrayList<>();
        form.add(Pair.create("account", account));
        form.add(Pair.create("password", password));
        if (sendSerialNumber) {
            // The device serial number is added only when the caller asks for it.
            form.add(Pair.create("serialNumber", NetworkInfo.getSerialNumber()));
        }
        // baseUrl is joined to the path directly, so it must end with a slash.
        return answer(HttpClient.postForm(baseUrl + "api/account/login", form), AccountInfo.class);
    }

    /** A trial account for the agent code ("" for none); null when the call failed. */
    public static TrialResult getTrialAccount(Context context, String agentCode) {
        List<Pair<String, String>> form = new ArrayList<>();
        form.add(Pair.create("agentCode", agentCode));
        // Unlike login, this always uses the app's configured base URL.
        return answer(HttpClient.postForm(ApiUrls.getBaseUrl() + "api/account/trial", form), TrialResult.class);
    }

    /** 0 when the last call was answered, -1 when the server could not be reached, else its HTTP code. */
    public static int getErrorCode() {
        return errorCode;
    }

    private static <T> T answer(HttpResponse response, Class<T> type) {
        // Examples: a null response gives -1, code 200 gives 0, and code 404 gives 404.
        errorCode = response == null ? -1 : response.getCode() == 200 ? 0 : response.getCode();
        errorDetail = response;
        // Only a 200 answer is parsed; a body that is not valid JSON for the type makes Gson
        // throw.
        return errorCode == 0 ? new Gson().fromJson(response.getRawData(), type) : null;
    }
}
