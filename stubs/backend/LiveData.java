// Stand-in for the live part of the app's backend: the live types, channels with their sources and
// each channel's programme guide, all read from the data file live-data.json beside this file. The
// sources' "{server}" stands for this server's own URL, and live/stream/ streams MPEG-TS packets
// (an .m3u8 path a playlist of them), so each stream URL plays from this server. It also
// answers the server time, time-shift (live_back) and past-programme playback from the streams, the
// days a channel plays back, a type 1 source's stream address (live/source/), the fault report page
// and the VIP play log. A channel's "sourceUpdate" replaces its sources once the server has run its
// "afterSeconds".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import backend.BackendServer.Reply;

public class LiveData {
    static final String DATA_FILE = "stubs/backend/live-data.json";
    // The code of a time-shift past the window the data file's "timeShiftSeconds" gives, and of a
    // programme that has not ended yet, so has no recording to play back.
    static final int OUT_OF_WINDOW = 2;
    static final int NO_RECORDING = -796;
    // A stream's first packets fill the engine's first read (4 KB); then two come every 200 ms.
    private static final int FIRST_PACKETS = 24;
    private static final long PACKET_PACE_NANOS = 200000000L;
    private final JsonObject data;
    private final String serverUrl;
    // System.currentTimeMillis here runs on the main looper's clock, which the app shares; new Date()
    // gives the wall clock that the app's dates come from.
    private final long startMillis = System.currentTimeMillis();
    private final long startWallMillis = new Date().getTime();

    LiveData(BackendServer server) throws IOException {
        data = read(server);
        serverUrl = server.url();
        server.route("api/live/data", fields -> Reply.json(200, liveData()));
        server.route("api/live/epg", fields -> Reply.json(200, epg(fields.get("epgId"))));
        server.route("live/stream/", this::stream);
        server.route("live/source/", fields -> fields.containsKey("start") ? Reply.json(200, playback(fields))
                : Reply.text(serverUrl + "live/stream/" + fields.get(BackendServer.PATH).substring("/live/source/".length()) + ".ts"));
        server.route("back/get_time", fields -> Reply.json(200, "{\"code\":0,\"data\":{\"time\":" + now() / 1000 + "}}"));
        server.route("live_back/", this::liveBack);
        server.route("api/live/playback", fields -> Reply.json(200, playbackDays(fields.get("epgId"))));
        server.route("api/live/playlog", fields -> Reply.json(200, channel("vId", fields.get("channelid")) == null
                ? "{\"code\":1,\"message\":\"unknown channel\"}" : "{\"code\":0}"));
        server.route("live/report", this::report);
    }

    /** The data file, with "{server}" replaced by the server's URL. */
    static JsonObject read(BackendServer server) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{server}", server.url())).getAsJsonObject();
    }

    /** The wall-clock time, moving on with the main looper's clock. */
    private long now() {
        return startWallMillis + System.currentTimeMillis() - startMillis;
    }

    /** The channel whose field has the value, or null. */
    private JsonObject channel(String field, String value) {
        for (JsonElement element : data.getAsJsonArray("channels")) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** {"code": 0, "data": {"types": [...], "channels": [...]}}, the channels without their guides. */
    private String liveData() {
        JsonArray channels = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("channels")) {
            JsonObject channel = element.getAsJsonObject().deepCopy();
            channel.remove("epg");
            JsonObject update = (JsonObject) channel.remove("sourceUpdate");
            if (update != null && System.currentTimeMillis() - startMillis >= update.get("afterSeconds").getAsLong() * 1000) {
                channel.add("liveSources", update.get("liveSources"));
            }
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

    /**
     * The stream's packets; an .m3u8 path gets a playlist of 10 s segments: a time-shift's from its
     * "back" start up to now, else the last three.
     */
    private Reply stream(Map<String, String> fields) {
        if (fields.containsKey("start")) {
            return Reply.json(200, playback(fields));
        }
        String path = fields.get(BackendServer.PATH);
        if (!path.endsWith(".m3u8")) {
            // A stream runs on in real time until its client goes: "stall" pauses it that many
            // seconds after its first packets, and "end" ends it there.
            long stall = fields.containsKey("stall") ? Long.parseLong(fields.get("stall")) : 0;
            return new Reply(200, "video/mp2t", streamPackets(FIRST_PACKETS)).then(out -> {
                LockSupport.parkNanos(stall * 1000000000L);
                while (!fields.containsKey("end")) {
                    out.write(streamPackets(2));
                    out.flush();
                    LockSupport.parkNanos(PACKET_PACE_NANOS);
                }
            });
        }
        long start = fields.containsKey("back") ? Long.parseLong(fields.get("back")) : now() / 1000 - 30;
        // A time-shift ("back") is the recording from its start up to now, which ends there.
        long segments = fields.containsKey("back") ? Math.max(1, (now() / 1000 - start) / 10) : 3;
        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".m3u8".length());
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:" + start / 10 + "\n");
        for (long segment = start / 10; segment < start / 10 + segments; segment++) {
            playlist.append("#EXTINF:10.0,\n").append(name).append('-').append(segment * 10).append(".ts\n");
        }
        playlist.append(fields.containsKey("back") ? "#EXT-X-ENDLIST\n" : "");
        return new Reply(200, "application/vnd.apple.mpegurl", playlist.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The stream of today's programme from "start" to "end" ("HH:mm") on the channel whose source
     * was asked: {"code": 0, "data": "<stream URL>"}; NO_RECORDING before the end has passed.
     */
    private String playback(Map<String, String> fields) {
        String asked = serverUrl + fields.get(BackendServer.PATH).substring(1);
        for (JsonElement element : data.getAsJsonArray("channels")) {
            for (JsonElement source : element.getAsJsonObject().getAsJsonArray("liveSources")) {
                if (URLDecoder.decode(source.getAsJsonObject().get("url").getAsString(), StandardCharsets.UTF_8).equals(asked)) {
                    String start = fields.get("start");
                    String end = fields.get("end");
                    Calendar now = Calendar.getInstance();
                    now.setTimeInMillis(now());
                    if (minutes(end) > now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) {
                        return "{\"code\":" + NO_RECORDING + ",\"message\":\"not recorded yet\"}";
                    }
                    String epgId = element.getAsJsonObject().get("epgId").getAsString();
                    return "{\"code\":0,\"data\":\"" + serverUrl + "live/stream/playback/" + epgId + "-"
                            + start.replace(":", "") + "-" + end.replace(":", "") + ".ts\"}";
                }
            }
        }
        return "{\"code\":1,\"message\":\"unknown source\"}";
    }

    private static int minutes(String time) {
        String[] hourMinute = time.split(":");
        return Integer.parseInt(hourMinute[0].trim()) * 60 + Integer.parseInt(hourMinute[1].trim());
    }

    /**
     * live_back/EPG_ID?backtime=SECONDS: {"code": 0, "data": {"m3u8_path", "last_ts_time"}}, the
     * stream from that far back and its first segment's time; OUT_OF_WINDOW past the time-shift
     * window; HTTP 404 for an unknown EPG id.
     */
    private Reply liveBack(Map<String, String> fields) {
        String epgId = fields.get(BackendServer.PATH).substring("/live_back/".length());
        if (channel("epgId", epgId) == null) {
            return Reply.json(404, "{\"code\":404}");
        }
        long backTime = Long.parseLong(fields.get("backtime"));
        if (backTime <= 0 || backTime > data.get("timeShiftSeconds").getAsLong()) {
            return Reply.json(200, "{\"code\":" + OUT_OF_WINDOW + "}");
        }
        long start = now() / 1000 - backTime;
        return Reply.json(200, "{\"code\":0,\"data\":{\"m3u8_path\":\"" + serverUrl + "live/stream/back/" + epgId
                + ".m3u8?back=" + start + "\",\"last_ts_time\":" + start + "}}");
    }

    /** The channel's guide on each of the data file's "playbackDays" days up to today, the earliest first. */
    private String playbackDays(String epgId) {
        JsonObject channel = channel("epgId", epgId);
        if (channel == null) {
            return "{\"code\":1,\"message\":\"no guide for this channel\"}";
        }
        JsonArray days = new JsonArray();
        for (int back = data.get("playbackDays").getAsInt() - 1; back >= 0; back--) {
            JsonObject day = new JsonObject();
            day.addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .format(new Date(now() - back * 24L * 60 * 60 * 1000)));
            day.add("epgItemInfoList", channel.get("epg"));
            days.add(day);
        }
        return "{\"code\":0,\"data\":" + days + "}";
    }

    /** The fault report page of the channel "vid": a form; posted with its "text", a thank-you. */
    private Reply report(Map<String, String> fields) {
        JsonObject channel = channel("vId", fields.get("vid"));
        if (channel == null) {
            return new Reply(404, "text/html; charset=utf-8", "<html><body>No such channel</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        String name = channel.get("name").getAsString();
        String page = fields.containsKey("text") ? "<p>Thank you: the fault of " + name + " is reported.</p>"
                : "<h1>Report a fault of " + name + "</h1><form method=\"post\"><input type=\"hidden\" name=\"vid\" value=\""
                + fields.get("vid") + "\"><textarea name=\"text\"></textarea><button>Send</button></form>";
        return new Reply(200, "text/html; charset=utf-8", ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** MPEG-TS null packets: 188 bytes each, sync byte 0x47, PID 0x1FFF, then stuffing. */
    private static byte[] streamPackets(int count) {
        byte[] packets = new byte[count * 188];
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
