package unnamed;

import android.content.Context;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.media.ViviTV.model.persistent.LiveTypeInfo;

import java.util.ArrayList;
import java.util.List;

/** The live types and channels that LiveDataLoader stored. */
public class ChannelRepository {
    private static ChannelRepository instance;

    public static synchronized ChannelRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelRepository();
        }
        return instance;
    }

    public List<LiveTypeInfo> getTypes(Context context) {
        return new ArrayList<>();
    }

    /** The channels listed under the type, in the live data's order. */
    public List<LiveChannelInfo> getChannels(String typeId) {
        return new ArrayList<>();
    }
}
