/*
 * Posts an empty form to the live data URL, checks the HTTP status and the JSON "code", and parses
 * types and channels with Gson. It then stores them through RecordStore. Every outcome is returned
 * as an int, so callers branch on codes rather than exceptions.
 */
package unnamed;

import android.content.Context;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.media.ViviTV.model.persistent.LiveTypeInfo;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the live data (types, channels and their sources) from the server and stores it in
 * RecordStore. The answer: {"code": 0, "data": {"types": [...], "channels": [...], "config": {...}}}.
 */
public final class LiveDataLoader {
    // Codes load returns besides 0 (loaded) and the server's own codes.
    public static final int NO_LIVE_DATA = -1009;
    public static final int NO_ANSWER = -1001;
    public static final int BAD_ANSWER = -1002;

    private LiveDataLoader() {
    }

    /**
     * Loads and stores the live data; blocks, so it runs off the main thread. Returns 0 when
     * loaded, NO_LIVE_DATA when the server has no types or channels, else an error code: the HTTP
     * status, the answer's code, NO_ANSWER or BAD_ANSWER.
     */
    public static int load(Context context) {
        // The form is empty; the request carries no parameters.
        HttpResponse response = HttpClient.postForm(ApiUrls.liveDataUrl(), new ArrayList<Pair<String, String>>());
        if (response == null) {
            return NO_ANSWER;
        }
        // A non-2xx status returns the HTTP code itself, for example 404, which cannot collide
        // with the negative codes.
        if (!"success".equals(response.getStatus())) {
            return response.getCode();
        }
        try {
            JsonObject answer = JsonParser.parseString(response.getRawData()).getAsJsonObject();
            // A missing "code" makes get return null. The NullPointerException that follows is
            // caught below as BAD_ANSWER.
            int code = answer.get("code").getAsInt();
            if (code != 0) {
                return code;
            }
            JsonObject data = answer.getAsJsonObject("data");
            Gson gson = new Gson();
            List<LiveTypeInfo> types = gson.fromJson(data.get("types"), new TypeToken<List<LiveTypeInfo>>() { }.getType());
            List<LiveChannelInfo> channels = gson.fromJson(data.get("channels"), new TypeToken<List<LiveChannelInfo>>() { }.getType());
            // A null or empty list stops here before anything is stored, so the earlier data and
            // config stay.
            if (types == null || types.isEmpty() || channels == null || channels.isEmpty()) {
                return NO_LIVE_DATA;
            }
            // Without a "config" entry the previous LiveConfig stays. The config is replaced
            // before the lists are stored.
            if (data.has("config")) {
                LiveConfig.setInstance(gson.fromJson(data.get("config"), LiveConfig.class));
            }
            RecordStore.saveAll(LiveTypeInfo.class, types);
            RecordStore.saveAll(LiveChannelInfo.class, channels);
            // The first channel in server order becomes the default number, which relies on the
            // emptiness check above.
            ChannelRepository.defaultNum = channels.get(0).getNum();
            return 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return BAD_ANSWER;
        }
    }
}
