// Stand-in for the live part of the app's backend: the live types, channels with their sources and
// each channel's programme guide, all read from the data file live-data.json beside this file. The
// sources' "{server}" stands for this server's own URL, and live/stream/ answers a few MPEG-TS
// packets, so each stream URL plays from this server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LiveData {
    static final String DATA_FILE = "stubs/backend/live-data.json";
    private final JsonObject data;

    LiveData(BackendServer server) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{server}", server.url())).getAsJsonObject();
        server.route("api/live/data", fields -> BackendServer.Reply.json(200, liveData()));
        server.route("api/live/epg", fields -> BackendServer.Reply.json(200, epg(fields.get("epgId"))));
        server.route("live/stream/", fields -> new BackendServer.Reply(200, "video/mp2t", streamPackets()));
    }

    /** {"code": 0, "data": {"types": [...], "channels": [...]}}, the channels without their guides. */
    private String liveData() {
        JsonArray channels = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("channels")) {
            JsonObject channel = element.getAsJsonObject().deepCopy();
            channel.remove("epg");
            channels.add(channel);
        }
        JsonObject answer = new JsonObject();
        answer.add("types", data.get("types"));
        answer.add("channels", channels);
        return "{\"code\":0,\"data\":" + answer + "}";
    }

    /** Today's guide of the channel with the EPG id, as one day; code 1 for an unknown id. */
    private String epg(String epgId) {
        for (JsonElement element : data.getAsJsonArray("channels")) {
            JsonObject channel = element.getAsJsonObject();
            if (channel.get("epgId").getAsString().equals(epgId)) {
                JsonObject day = new JsonObject();
                day.addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
                day.add("epgItemInfoList", channel.get("epg"));
                JsonArray days = new JsonArray();
                days.add(day);
                return "{\"code\":0,\"data\":" + days + "}";
            }
        }
        return "{\"code\":1,\"message\":\"no guide for this channel\"}";
    }

    /** Two MPEG-TS null packets: 188 bytes each, sync byte 0x47, PID 0x1FFF, then stuffing. */
    private static byte[] streamPackets() {
        byte[] packets = new byte[2 * 188];
        for (int start = 0; start < packets.length; start += 188) {
            packets[start] = 0x47;
            packets[start + 1] = 0x1F;
            packets[start + 2] = (byte) 0xFF;
            packets[start + 3] = 0x10;
            for (int i = start + 4; i < start + 188; i++) {
                packets[i] = (byte) 0xFF;
            }
        }
        return packets;
    }
}
