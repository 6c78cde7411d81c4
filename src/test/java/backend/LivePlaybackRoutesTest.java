package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.ViviTV.MainApp;
import android.media.ViviTV.ad.model.BaseAdInfo;
import android.media.ViviTV.model.persistent.EpgItemReviewInfo;
import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiUrls;
import unnamed.ChannelInfoAdapter;
import unnamed.EpgPlaybackTask;
import unnamed.HttpClient;
import unnamed.PlaybackListLoader;

@RunWith(RobolectricTestRunner.class)
public class LivePlaybackRoutesTest {
    private final BackendServer server = new BackendServer();
    private final String serverUrl = MainApp.serverUrl;

    public LivePlaybackRoutesTest() throws Exception {
        MainApp.serverUrl = server.url();
    }

    @After
    public void stop() {
        MainApp.serverUrl = serverUrl;
        server.stop();
    }

    @Test
    public void playsBackPastProgrammesOfTheDaysTheChannelKeeps() throws Exception {
        List<String> days = new ArrayList<>();
        new PlaybackListLoader(RuntimeEnvironment.getApplication(), "101", server.url() + "api/live/playback?epgId=news1") {
            @Override
            public void onLoaded(List<EpgItemReviewInfo> list, boolean daySequenceMode) {
                days.add(list.size() + " " + daySequenceMode + " " + list.get(2).getStartTime() + " " + list.get(2).getEpgItemInfoList().size());
            }

            @Override
            public void onFinished(List<EpgItemReviewInfo> list) {
            }
        }.executeOnExecutor(Runnable::run).get();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(Arrays.asList("3 true " + today + " 4"), days);

        EpgPlaybackTask ended = new EpgPlaybackTask(null, server.url() + "live/stream/news1.ts", null, "00:00", "00:00");
        assertTrue(ended.executeOnExecutor(Runnable::run).get());
        assertEquals(server.url() + "live/stream/playback/news1-0000-0000.ts", ended.playUrl);
        EpgPlaybackTask notEnded = new EpgPlaybackTask(null, server.url() + "live/source/sports1-hd", null, "00:00", "24:00");
        assertFalse(notEnded.executeOnExecutor(Runnable::run).get());
        assertEquals(-796, notEnded.resultCode);
    }

    @Test
    public void shiftsTimeWithinTheWindowOnly() throws Exception {
        long time = new JSONObject(HttpClient.request(server.url() + "back/get_time", false).getRawData())
                .getJSONObject("data").getLong("time");
        JSONObject back = new JSONObject(HttpClient.request(server.url() + "live_back/news1?backtime=90", false).getRawData());
        long lastSegment = back.getJSONObject("data").getLong("last_ts_time");
        assertTrue(lastSegment >= time - 90 && lastSegment <= time - 89);
        assertEquals(server.url() + "live/stream/back/news1.m3u8?back=" + lastSegment, back.getJSONObject("data").getString("m3u8_path"));
        assertEquals(2, new JSONObject(HttpClient.request(server.url() + "live_back/news1?backtime=7201", false).getRawData()).getInt("code"));
        assertEquals(404, HttpClient.request(server.url() + "live_back/none?backtime=90", false).getCode());
    }

    @Test
    public void forbiddenAreaHasNoAdsAndOthersGetThem() throws Exception {
        ChannelInfoAdapter allowed = areaAnswer("home");
        assertTrue(allowed.isLoaded());
        String preRollImage = ((BaseAdInfo) allowed.getPreRollAds().get(0)).getContent();
        assertEquals(server.url() + "ad/image/preroll.png", preRollImage);
        assertEquals(200, HttpClient.request(preRollImage, false).getCode());
        assertTrue(allowed.hasBannerAd() && allowed.hasSubtitleAds());
        ChannelInfoAdapter forbidden = areaAnswer("blocked");
        assertFalse(forbidden.isLoaded() || forbidden.hasPreRollAds() || forbidden.hasBannerAd());
    }

    private static ChannelInfoAdapter areaAnswer(String area) throws Exception {
        List<Pair<String, String>> form = new ArrayList<>();
        form.add(new Pair<>("area", area));
        ChannelInfoAdapter adapter = new ChannelInfoAdapter();
        adapter.parse(new JSONObject(HttpClient.postForm(ApiUrls.contentAreaUrl(), form).getRawData()));
        return adapter;
    }
}
