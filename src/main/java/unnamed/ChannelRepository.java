/*
 * Gives the player its live types and channels from RecordStore. It also keeps play data in the
 * "live_channels" shared preferences: the last play time and each channel's summed watch time.
 * Every channel lookup lists the stored channels again and scans them in order. Favourite and
 * last-source changes are written back through RecordStore.save after the channel object is
 * changed.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.media.ViviTV.model.persistent.LiveTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The live types and channels that LiveDataLoader stored, with the channels' favourite flags,
 * last sources and watch times kept across starts.
 */
public class ChannelRepository {
    // The type id under which the favourite channels are listed.
    public static final String FAVORITE_TYPE_ID = "favorite_tid";
    // The number of the first channel of the live data last loaded; 0 before a load.
    public static int defaultNum;
    /**
     * Held per application context; getInstance replaces it when a different one arrives.
     */
    private static ChannelRepository instance;
    private final Context context;
    private final SharedPreferences preferences;

    private ChannelRepository(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("live_channels", Context.MODE_PRIVATE);
    }

    public static synchronized ChannelRepository getInstance(Context context) {
        // Converting to the application context keeps an activity from being held by the shared
        // instance, and makes the comparison below match across activities.
        context = context.getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new ChannelRepository(context);
        }
        return instance;
    }

    /** The number of channels stored. */
    public static int count() {
        // The stored count is narrowed from long to int.
        return (int) RecordStore.count(LiveChannelInfo.class);
    }

    public List<LiveTypeInfo> getTypes(Context context) {
        return new ArrayList<>(RecordStore.listAll(LiveTypeInfo.class));
    }

    /** The channels listed under the type, in the live data's order; the favourites for FAVORITE_TYPE_ID. */
    public List<LiveChannelInfo> getChannels(String typeId) {
        List<LiveChannelInfo> channels = new ArrayList<>();
        for (LiveChannelInfo channel : channels()) {
            // Under FAVORITE_TYPE_ID the favourite flag alone decides, so a favourite is listed
            // whatever types it belongs to.
            if (FAVORITE_TYPE_ID.equals(typeId) ? channel.isFavorite() : channel.isBelongsToType(typeId)) {
                channels.add(channel);
            }
        }
        return channels;
    }

    /** The stored channels, each of whose sources knows its channel. */
    private static List<LiveChannelInfo> channels() {
        List<LiveChannelInfo> channels = RecordStore.listAll(LiveChannelInfo.class);
        for (LiveChannelInfo channel : channels) {
            // Sets each source's back-reference so code handed a LiveSource can reach its channel.
            for (LiveSource source : channel.getLiveSources()) {
                source.channel = channel;
            }
        }
        return channels;
    }

    /** The channel with the number, or null. */
    public LiveChannelInfo getChannel(int number) {
        for (LiveChannelInfo channel : channels()) {
            if (channel.getNum() == number) {
                return channel;
            }
        }
        return null;
    }

    /** The channel with the id (vId), or null. */
    public LiveChannelInfo findById(int channelId) {
        for (LiveChannelInfo channel : channels()) {
            if (channel.getvId() == channelId) {
                return channel;
            }
        }
        return null;
    }

    /** The index of the channel with the id in the type's list, or -1. */
    public static int findChannelIndex(String typeId, List<LiveChannelInfo> channels, int channelId) {
        // A null list gives -1, as an empty one does; the first match wins when ids repeat.
        for (int i = 0; channels != null && i < channels.size(); i++) {
            if (channels.get(i).getvId() == channelId) {
                return i;
            }
        }
        return -1;
    }

    public void setFavorite(int channelId, boolean favorite) {
        LiveChannelInfo channel = findById(channelId);
        // An unknown id changes nothing.
        if (channel != null) {
            channel.setFavorite(favorite);
            RecordStore.save(LiveChannelInfo.class);
        }
    }

    /** Keeps the source the channel plays from, and the time of this play. */
    public void recordPlay(int channelId, int lastSource) {
        LiveChannelInfo channel = findById(channelId);
        if (channel != null) {
            channel.setLastSource(lastSource);
            RecordStore.save(LiveChannelInfo.class);
        }
        // Stored even when the id is unknown, so the last play time moves on every call.
        preferences.edit().putLong("last_play_time", System.currentTimeMillis()).apply();
    }

    /** When a channel last started playing (ms since the epoch), 0 when none has. */
    public long getLastPosition() {
        return preferences.getLong("last_play_time", 0L);
    }

    /** Adds the milliseconds to the channel's total watch time. */
    public void reportWatchTime(int channelId, long durationMs) {
        String key = "watch_time_" + channelId;
        // Keys are per channel id, such as "watch_time_12"; a first report adds to 0, and a 30000
        // ms report after one of 60000 leaves 90000.
        preferences.edit().putLong(key, preferences.getLong(key, 0L) + durationMs).apply();
    }
}
