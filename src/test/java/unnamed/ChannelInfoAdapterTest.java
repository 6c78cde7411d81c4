/*
 * Feeds ChannelInfoAdapter.parse an allowed answer carrying every ad section, then a forbidden
 * answer, and checks what each getter returns afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.ViviTV.ad.model.MultimediaAdInfo;
import android.media.ViviTV.ad.model.SubtitleAdInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelInfoAdapterTest {
    @Test
    public void parsesAnAllowedAnswerWithItsAdsAndAForbiddenOne() throws Exception {
        ChannelInfoAdapter allowed = new ChannelInfoAdapter();
        // Expected mapping: the logo's location and transparency go to getAdInfo, the banner's
        // duration to getPrimaryAd, the overlay's slot, video flag and ads to getAdContainer,
        // hasVideoAd and getAdItems. Both pre-roll entries are kept, even though the second has no
        // duration.
        allowed.parse(new JSONObject("{\"allowed\":true,"
                + "\"logo\":{\"content\":\"http://ads/logo.png\",\"transparency\":20,\"location\":1},"
                + "\"banner\":{\"content\":\"http://ads/banner.png\",\"duration\":5},"
                + "\"overlay\":{\"slot\":3,\"video\":true,\"ads\":[{\"content\":\"http://ads/a.png\",\"duration\":4}]},"
                + "\"preroll\":[{\"content\":\"http://ads/p1.png\",\"duration\":2},{\"content\":\"http://ads/p2.png\"}],"
                + "\"subtitles\":[{\"content\":\"News at nine\",\"typeface\":\"serif\",\"textColor\":-1,\"textSpeed\":80}]}"));

        assertTrue(allowed.isLoaded());
        assertEquals(1, allowed.getAdInfo().getLocation());
        assertEquals(20, allowed.getAdInfo().getTransparency());
        assertTrue(allowed.hasBannerAd());
        assertEquals(5, allowed.getPrimaryAd().getDuration());
        assertEquals(3, allowed.getAdContainer());
        assertTrue(allowed.hasVideoAd());
        assertEquals("http://ads/a.png", ((MultimediaAdInfo) allowed.getAdItems().get(0)).getContent());
        assertEquals(2, allowed.getPreRollAds().size());
        SubtitleAdInfo subtitle = allowed.getSubtitleAds().get(0);
        assertEquals("News at nine", subtitle.getContent());
        assertEquals("serif", subtitle.getTypeface());
        assertEquals(-1, subtitle.getTextColor());
        assertEquals(80, subtitle.getTextSpeed());

        ChannelInfoAdapter forbidden = new ChannelInfoAdapter();
        // With allowed false, isLoaded stays false and every ad getter is null or empty.
        forbidden.parse(new JSONObject("{\"allowed\":false}"));
        assertFalse(forbidden.isLoaded());
        assertNull(forbidden.getAdInfo());
        assertFalse(forbidden.hasBannerAd());
        assertFalse(forbidden.hasAdItems());
        assertFalse(forbidden.hasPreRollAds());
        assertFalse(forbidden.hasSubtitleAds());
    }
}
