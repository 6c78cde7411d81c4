/*
 * One playable source of a channel. For type 1, url first holds a page address; fetch swaps in the
 * stream URL that page returns and keeps the old address in requestUrl. That state change is what
 * needsFetch and getRequestUrl read, and copy carries it along.
 */
package unnamed;

import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;

/**
 * One source a live channel plays from. A source of type 1 gives the address of a page that
 * answers with the stream's URL, which fetch() reads before the source plays.
 */
public class LiveSource {
    public String sourceId;
    public String url;
    public int type;
    // 1 plays the source with software decoding.
    public int decodeType;
    public String backupUrl;
    public boolean useBackup;
    // When both are set, the primary URL plays instead of url.
    public String primaryUrl = "";
    public String secondaryUrl = "";
    // The address the source was fetched from, once fetch() has replaced url.
    public String requestUrl;
    // The channel the source belongs to (not stored).
    public transient LiveChannelInfo channel;

    public LiveChannelInfo getChannel() {
        return channel;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The source's own address, as the live data gave it. */
    public String getRequestUrl() {
        // Before fetch, requestUrl is null and url is still the original address.
        return requestUrl != null ? requestUrl : url;
    }

    public boolean hasSource() {
        return !TextUtils.isEmpty(url);
    }

    public boolean needsFetch() {
        // True only until a fetch succeeds, because that is what sets requestUrl.
        return type == 1 && requestUrl == null;
    }

    /** Reads the stream's URL from the source's address; blocks, so it runs off the main thread. */
    public void fetch() throws Exception {
        // The stream address comes from posting an empty form to the page.
        HttpResponse response = HttpClient.postForm(url, new ArrayList<Pair<String, String>>());
        if (response == null || !"success".equals(response.getStatus())) {
            // On failure nothing is changed, so a retry posts to the same address.
            throw new Exception("source not fetched: " + (response == null ? "no answer" : response.getCode()));
        }
        requestUrl = url;
        url = response.getRawData().trim();
    }

    public boolean useBackupUrl() {
        return useBackup;
    }

    /**
     * Strings are immutable, so sharing them is enough; channel points to the same object as the
     * original.
     */
    public LiveSource copy() {
        LiveSource copy = new LiveSource();
        copy.sourceId = sourceId;
        copy.url = url;
        copy.type = type;
        copy.decodeType = decodeType;
        copy.backupUrl = backupUrl;
        copy.useBackup = useBackup;
        copy.primaryUrl = primaryUrl;
        copy.secondaryUrl = secondaryUrl;
        copy.requestUrl = requestUrl;
        copy.channel = channel;
        return copy;
    }
}
