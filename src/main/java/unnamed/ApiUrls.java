/*
 * Builds every server endpoint by appending a fixed path to MainApp.serverUrl. The base is read
 * again on each call, so a changed server setting applies to the next request. The base must end
 * in "/" because each path is appended with no separator. A base without that slash would join its
 * last segment straight onto "api". Callers such as EpgLoader hand these strings directly to
 * HttpClient.
 */
package unnamed;

import android.media.ViviTV.MainApp;

/** The server's URLs, each built from the one base URL that the setting MainApp.serverUrl gives. */
public final class ApiUrls {
    /**
     * No instances: the class only holds static builders.
     */
    private ApiUrls() {
    }

    /** The server's base URL, ending in "/". */
    public static String getBaseUrl() {
        return MainApp.serverUrl;
    }

    /**
     * Each URL is rebuilt on every call rather than stored in a constant, so it always follows the
     * current MainApp.serverUrl.
     */
    public static String createOrderUrl() {
        return getBaseUrl() + "api/order/create";
    }

    public static String orderStatusUrl() {
        return getBaseUrl() + "api/order/status";
    }

    public static String wechatPayUrl() {
        return getBaseUrl() + "api/pay/wechat";
    }

    public static String alipayPayUrl() {
        return getBaseUrl() + "api/pay/alipay";
    }

    public static String pixPayUrl() {
        return getBaseUrl() + "api/pix/pay";
    }

    public static String pixCheckUrl() {
        return getBaseUrl() + "api/pix/check";
    }

    public static String pixCancelUrl() {
        return getBaseUrl() + "api/pix/cancel";
    }

    /** The live types, channels and their sources. */
    public static String liveDataUrl() {
        return getBaseUrl() + "api/live/data";
    }

    /** A channel's programme guide, by its EPG id. */
    public static String epgUrl() {
        return getBaseUrl() + "api/live/epg";
    }

    /** The report of a live channel a VIP user plays. */
    public static String livePlayLogUrl() {
        return getBaseUrl() + "api/live/playlog";
    }

    /** The content a channel has for the viewer's area (its ads and channel info). */
    public static String contentAreaUrl() {
        return getBaseUrl() + "api/content/area";
    }
}
