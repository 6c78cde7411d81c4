/*
 * Sends one form post off the main thread with the programme's start and end times. The outcome is
 * left in the public fields for the caller's completion code: playUrl on success and resultCode in
 * every case. The returned Boolean is true only when a stream URL was read.
 */
package unnamed;

import android.content.Context;
import android.media.ViviTV.model.persistent.EpgItemInfo;
import android.os.AsyncTask;
import android.util.Pair;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks a channel's source for the stream that plays a past programme back, from start to end.
 * The answer: {"code": 0, "data": "<stream URL>"}; any other code is kept in resultCode.
 */
public class EpgPlaybackTask extends AsyncTask<Void, Void, Boolean> {
    private final String requestUrl;
    private final String start;
    private final String end;
    public String playUrl;
    public int resultCode;

    public EpgPlaybackTask(Context context, String requestUrl, EpgItemInfo item, String start, String end) {
        this.requestUrl = requestUrl;
        this.start = start;
        this.end = end;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        List<Pair<String, String>> form = new ArrayList<>();
        form.add(new Pair<>("start", start));
        form.add(new Pair<>("end", end));
        HttpResponse response = HttpClient.postForm(requestUrl, form);
        if (response == null || !"success".equals(response.getStatus())) {
            // With no answer, resultCode is LiveDataLoader.NO_ANSWER; after a failed HTTP status
            // it keeps the response's code.
            resultCode = response == null ? LiveDataLoader.NO_ANSWER : response.getCode();
            return false;
        }
        try {
            JsonObject answer = JsonParser.parseString(response.getRawData()).getAsJsonObject();
            resultCode = answer.get("code").getAsInt();
            // Code 0 without "data" leaves playUrl null, so the task returns false with resultCode
            // 0.
            if (resultCode == 0 && answer.has("data")) {
                playUrl = answer.get("data").getAsString();
            }
        } catch (RuntimeException e) {
            // Unparsable JSON, a missing code or a non-string "data" gives
            // LiveDataLoader.BAD_ANSWER.
            resultCode = LiveDataLoader.BAD_ANSWER;
        }
        return playUrl != null;
    }
}
