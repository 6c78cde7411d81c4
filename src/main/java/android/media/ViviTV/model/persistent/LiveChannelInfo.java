/*
 * Holds a channel's data and answers questions about its types and sources. Type ids are kept as
 * an array that is searched in order. Each source is handed out with a back-reference to the
 * channel, so the source can tell which channel it plays. The source index lastSource is set from
 * outside and compared against the source count to tell when no further source is left.
 */
package android.media.ViviTV.model.persistent;

import java.util.Arrays;

import unnamed.LiveSource;

/** A live channel: its number and name, the types it is listed under and its sources. */
public class LiveChannelInfo {
    private int vId;
    private int num;
    private String name;
    // The ids of the types the channel is listed under; the first is its own type.
    private String[] tId;
    private String epgId;
    private String stationLogo;
    private String playbackMetaUrl;
    // 0 for everyone; any other value only for VIP users.
    private int vipType;
    private boolean favorite;
    // The index of the source last played.
    private int lastSource;
    private LiveSource[] liveSources;

    public LiveChannelInfo(String name) {
        this.name = name;
    }

    public int getvId() {
        return vId;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String[] gettId() {
        return tId;
    }

    public String gettId(int index) {
        // An index past the end, or no types at all, gives null instead of an exception.
        return tId != null && index < tId.length ? tId[index] : null;
    }

    public boolean isBelongsToType(String typeId) {
        // A linear search with equals; a null array belongs to no type.
        return tId != null && Arrays.asList(tId).contains(typeId);
    }

    public String getEpgId() {
        return epgId;
    }

    public String getStationLogo() {
        return stationLogo;
    }

    public String getPlaybackMetaUrl() {
        return playbackMetaUrl;
    }

    public int getVipType() {
        return vipType;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getLastSource() {
        return lastSource;
    }

    public void setLastSource(int lastSource) {
        this.lastSource = lastSource;
    }

    public LiveSource[] getLiveSources() {
        return liveSources;
    }

    /** The source at the index, which knows it belongs to this channel. */
    public LiveSource getSourceUrl(int index) {
        LiveSource source = liveSources[index];
        // The back-reference is set on the stored source object itself, every time it is handed
        // out.
        source.channel = this;
        return source;
    }

    public boolean isPlayingLastSource() {
        // With 3 sources, a lastSource of 2 or more gives true: no later source remains.
        return lastSource >= liveSources.length - 1;
    }

    /** Whether the channel has no second source to switch to. */
    public boolean lessThanOneSource() {
        return liveSources == null || liveSources.length <= 1;
    }

    /** Whether the other channel plays from the same source URLs, in the same order. */
    public boolean hasSameSourceWith(LiveChannelInfo other) {
        if (other == null || liveSources == null || other.liveSources == null || liveSources.length != other.liveSources.length) {
            return false;
        }
        for (int i = 0; i < liveSources.length; i++) {
            // String.valueOf turns a null URL into "null", so two null URLs at the same place
            // count as equal.
            if (!String.valueOf(liveSources[i].url).equals(String.valueOf(other.liveSources[i].url))) {
                return false;
            }
        }
        return true;
    }
}
