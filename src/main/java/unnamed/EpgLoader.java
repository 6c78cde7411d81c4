/*
 * Fetches today's programme guide for the channel given to setChannel, on MainApp.taskExecutor,
 * and stores it in EpgRepository under the channel's vId as a string. handleBufferEvent is the
 * trigger. It skips channels with no EPG id or already in the repository, and otherwise posts load
 * followed by the onLoaded callback. load posts the EPG id to epgUrl, checks the HTTP status and
 * the answer's code, then keeps only the day whose startTime equals today's date.
 */
package unnamed;

import android.media.ViviTV.MainApp;
import android.media.ViviTV.model.persistent.EpgItemReviewInfo;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Loads the programme guide of the channel playing into EpgRepository, once the player reports
 * that the stream buffered. The answer: {"code": 0, "data": [{"startTime": "yyyy-MM-dd",
 * "epgItemInfoList": [...]}, ...]}, of which today's day is kept.
 */
public class EpgLoader {
    private LiveChannelInfo channel;
    private Runnable onLoaded;

    public void setChannel(LiveChannelInfo channel) {
        this.channel = channel;
    }

    /** Runs on the loading thread after each guide it loads. */
    public void setOnLoaded(Runnable onLoaded) {
        this.onLoaded = onLoaded;
    }

    /** Loads the channel's guide in the background, unless it is loaded already. */
    public void handleBufferEvent(BufferEvent event) {
        // Copied so the background task loads the channel chosen now, even if setChannel changes
        // it before the task runs.
        final LiveChannelInfo current = channel;
        if (current == null || TextUtils.isEmpty(current.getEpgId())
                || EpgRepository.getInstance(MainApp.getAppContext()).hasEpg(String.valueOf(current.getvId()))) {
            return;
        }
        MainApp.taskExecutor.execute(() -> {
            load(current);
            // Runs whether or not load stored anything, since load reports no result.
            if (onLoaded != null) {
                onLoaded.run();
            }
        });
    }

    private static void load(LiveChannelInfo channel) {
        List<Pair<String, String>> form = new ArrayList<>();
        form.add(new Pair<>("epgId", channel.getEpgId()));
        // The request sends the EPG id, while the repository key is the vId.
        HttpResponse response = HttpClient.postForm(ApiUrls.epgUrl(), form);
        if (response == null || !"success".equals(response.getStatus())) {
            return;
        }
        try {
            JsonObject answer = JsonParser.parseString(response.getRawData()).getAsJsonObject();
            // A missing "code" throws, and the catch below then leaves the repository unchanged.
            if (answer.get("code").getAsInt() != 0) {
                return;
            }
            List<EpgItemReviewInfo> days = new Gson().fromJson(answer.get("data"), new TypeToken<List<EpgItemReviewInfo>>() { }.getType());
            // Formatted in the device's default time zone, so "today" is the local date; a
            // startTime in any other format never matches.
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            EpgRepository repository = EpgRepository.getInstance(MainApp.getAppContext());
            // Storing an empty list first replaces any older entry, so a channel whose answer
            // lacks today ends with an empty guide.
            repository.putEpgs(String.valueOf(channel.getvId()), Collections.emptyList());
            for (EpgItemReviewInfo day : days) {
                if (today.equals(day.getStartTime())) {
                    repository.putEpgs(String.valueOf(channel.getvId()), day.getEpgItemInfoList());
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
