/*
 * Builds the report page address for a channel from the API base URL and the channel's vId.
 */
package unnamed;

import android.media.ViviTV.model.persistent.LiveChannelInfo;

/** The server's page where a viewer reports a channel that does not play. */
public final class ErrorReportHelper {
    private ErrorReportHelper() {
    }

    public static String getReportUrl(LiveChannelInfo channel) {
        // A null channel gives the empty string, not a URL.
        return channel == null ? "" : ApiUrls.getBaseUrl() + "live/report?vid=" + channel.getvId();
    }
}
