/*
 * Runs one form POST on a background thread and turns its JSON answer into guide days.
 * doInBackground posts the channelId, keeps the list only when the transfer succeeded and the
 * body's "code" is 0, hands it to onLoaded on that thread, and returns it so AsyncTask passes it
 * to onFinished. Any work on views belongs in onFinished, not onLoaded.
 */
package unnamed;

import android.content.Context;
import android.media.ViviTV.model.persistent.EpgItemReviewInfo;
import android.os.AsyncTask;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a channel's guide by days from its playback meta URL, in the answer EpgLoader reads.
 * onLoaded runs in the background with the days (null when none came), onFinished after it on
 * the main thread.
 */
public abstract class PlaybackListLoader extends AsyncTask<Void, Void, List<EpgItemReviewInfo>> {
    private final String channelId;
    private final String metaUrl;

    public PlaybackListLoader(Context context, String channelId, String metaUrl) {
        this.channelId = channelId;
        this.metaUrl = metaUrl;
    }

    /** The days, and whether they run from the earliest date to the latest. */
    public abstract void onLoaded(List<EpgItemReviewInfo> list, boolean daySequenceMode);

    public abstract void onFinished(List<EpgItemReviewInfo> list);

    @Override
    protected List<EpgItemReviewInfo> doInBackground(Void... params) {
        List<EpgItemReviewInfo> days = null;
        List<Pair<String, String>> form = new ArrayList<>();
        form.add(new Pair<>("channelId", channelId));
        // A null or empty meta URL skips the request, so both callbacks then get null.
        HttpResponse response = metaUrl == null || metaUrl.isEmpty() ? null : HttpClient.postForm(metaUrl, form);
        if (response != null && "success".equals(response.getStatus())) {
            // Any runtime failure while reading the body, such as text that is not JSON or a
            // missing "code", is printed and leaves the days null.
            try {
                JsonObject answer = JsonParser.parseString(response.getRawData()).getAsJsonObject();
                if (answer.get("code").getAsInt() == 0) {
                    days = new Gson().fromJson(answer.get("data"), new TypeToken<List<EpgItemReviewInfo>>() { }.getType());
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // The order flag compares the first and the last day's start times as strings, so it holds
        // only while they share one fixed-width form; one day or none gives false.
        onLoaded(days, days != null && days.size() > 1
                && days.get(0).getStartTime().compareTo(days.get(days.size() - 1).getStartTime()) < 0);
        return days;
    }

    @Override
    protected void onPostExecute(List<EpgItemReviewInfo> list) {
        onFinished(list);
    }
}
