/*
 * Reads one content-area answer into fields and lists, which the player then queries through the
 * getters; nothing is filled before parse runs. Every ad object goes through readAd, which copies
 * the keys all ads share, and subtitles add their text settings on top. Missing parts leave their
 * defaults: false, 0, null or an empty list.
 */
package unnamed;

import android.media.ViviTV.ad.model.BaseAdInfo;
import android.media.ViviTV.ad.model.MultimediaAdInfo;
import android.media.ViviTV.ad.model.SubtitleAdInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's content-area answer for a channel: whether the area may watch it, and the ads that
 * go with it. Its shape:
 * {"allowed": true, "logo": ad, "banner": ad,
 *  "overlay": {"slot": 1, "video": true, "ads": [ad, ...]}, "preroll": [ad, ...], "subtitles": [subtitle, ...],
 *  "countdown": {"content", "count"}}
 * where an ad is {"content", "transparency", "location", "duration"} and a subtitle adds
 * {"typeface", "textColor", "textSpeed"}; the countdown ad shows its image for "count" seconds.
 * Every part but "allowed" may be missing.
 */
public class ChannelInfoAdapter {
    public String channelName;
    /** The answer's body as the server sent it. */
    public String rawData;
    private boolean allowed;
    private BaseAdInfo logoAd;
    private BaseAdInfo bannerAd;
    private int overlaySlot;
    private boolean videoAd;
    private final List<AdItem> overlayAds = new ArrayList<>();
    private final List<AdItem> preRollAds = new ArrayList<>();
    private final List<SubtitleAdInfo> subtitleAds = new ArrayList<>();
    private AdInfo countdownAd;

    public void parse(JSONObject json) {
        // A missing "allowed" reads as false, so the channel counts as not permitted.
        allowed = json.optBoolean("allowed");
        JSONObject logo = json.optJSONObject("logo");
        // Logo and banner are set on every parse, so a missing part sets an earlier one back to
        // null.
        logoAd = logo == null ? null : readAd(logo, new MultimediaAdInfo());
        JSONObject banner = json.optJSONObject("banner");
        bannerAd = banner == null ? null : readAd(banner, new MultimediaAdInfo());
        JSONObject overlay = json.optJSONObject("overlay");
        // Without "overlay", the slot keeps its last value (0 on a new object) and no overlay ads
        // are read.
        if (overlay != null) {
            overlaySlot = overlay.optInt("slot");
            videoAd = overlay.optBoolean("video");
            // The lists are only appended to, so a second parse adds its ads after those already
            // held.
            readAds(overlay.optJSONArray("ads"), overlayAds);
        }
        readAds(json.optJSONArray("preroll"), preRollAds);
        JSONArray subtitles = json.optJSONArray("subtitles");
        // The null check sits in the loop condition, so a missing array reads no items.
        for (int i = 0; subtitles != null && i < subtitles.length(); i++) {
            JSONObject item = subtitles.optJSONObject(i);
            SubtitleAdInfo subtitle = readAd(item, new SubtitleAdInfo());
            subtitle.setTypeface(item.optString("typeface"));
            subtitle.setTextColor(item.optInt("textColor"));
            subtitle.setTextSpeed(item.optInt("textSpeed"));
            subtitleAds.add(subtitle);
        }
        JSONObject countdown = json.optJSONObject("countdown");
        if (countdown != null) {
            // Only the image URL and the count are set; a missing "count" gives 0.
            countdownAd = new AdInfo();
            countdownAd.imageUrl = countdown.optString("content");
            countdownAd.remainingTimes = countdown.optInt("count");
        }
    }

    /** Whether the area may watch the channel. */
    public boolean isLoaded() {
        return allowed;
    }

    /** The logo-corner image ad, or null. */
    public BaseAdInfo getAdInfo() {
        return logoAd;
    }

    /** The banner ad, or null. */
    public AdItem getPrimaryAd() {
        return bannerAd;
    }

    /**
     * True exactly when getPrimaryAd is non-null.
     */
    public boolean hasBannerAd() {
        return bannerAd != null;
    }

    /** The overlay slot's code. */
    public int getAdContainer() {
        return overlaySlot;
    }

    /** Whether the overlay ad shows in the middle ad container over the video. */
    public boolean hasVideoAd() {
        return videoAd;
    }

    /**
     * Overlay ads exist only if "overlay" held a non-empty "ads" array.
     */
    public boolean hasAdItems() {
        return !overlayAds.isEmpty();
    }

    /** The overlay slot's ads. */
    public List<AdItem> getAdItems() {
        return overlayAds;
    }

    public boolean hasPreRollAds() {
        return !preRollAds.isEmpty();
    }

    public List<AdItem> getPreRollAds() {
        return preRollAds;
    }

    public boolean hasSubtitleAds() {
        return !subtitleAds.isEmpty();
    }

    public List<SubtitleAdInfo> getSubtitleAds() {
        return subtitleAds;
    }

    /** The countdown ad, or null. */
    public AdInfo getAdvertise() {
        return countdownAd;
    }

    private static void readAds(JSONArray array, List<AdItem> into) {
        // A null array adds nothing; each element becomes a MultimediaAdInfo, in array order.
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(readAd(array.optJSONObject(i), new MultimediaAdInfo()));
        }
    }

    /**
     * Fills the given object and returns it typed as passed, so the subtitle loop keeps the
     * SubtitleAdInfo setters. Missing keys give optString's empty string and optInt's 0.
     */
    private static <T extends BaseAdInfo> T readAd(JSONObject json, T ad) {
        ad.setContent(json.optString("content"));
        ad.setTransparency(json.optInt("transparency"));
        ad.setLocation(json.optInt("location"));
        ad.setDuration(json.optInt("duration"));
        return ad;
    }
}
