/*
 * Runs PreRollAdController on Robolectric's paused main looper with two ads of 2 and 3 seconds,
 * logging each listener event, and moves the clock with advance().
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.ViviTV.ad.model.MultimediaAdInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pre-roll ads run one after another for their durations; time stands still while paused. */
@RunWith(RobolectricTestRunner.class)
public class PreRollAdControllerTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void adsCountDownInTurnAndPauseHoldsTheCountdown() {
        PreRollAdController controller = new PreRollAdController(
                new ArrayList<AdItem>(Arrays.asList(ad("first", 2), ad("second", 3))), new AdEventListener() {
                    @Override
                    public void onAdStart(AdItem ad) {
                        events.add("start " + ((MultimediaAdInfo) ad).getContent());
                    }

                    @Override
                    public void onAdEnd() {
                        events.add("end");
                    }

                    @Override
                    public void onAdRemoved(AdItem ad) {
                        events.add("removed " + ((MultimediaAdInfo) ad).getContent());
                    }
                });
        controller.start();
        assertTrue(controller.isAdPlaying());
        // Trace: after 2 s the first ad is removed and the second starts. Ten seconds while paused
        // add no event. After resuming, 2 s are still short of the second ad's 3 s, so the pause
        // kept the remaining time instead of restarting the countdown. One more second removes it,
        // ends the run and clears isAdPlaying.
        advance(2);
        assertEquals(Arrays.asList("start first", "removed first", "start second"), events);

        controller.setPaused(true);
        advance(10);
        assertEquals(3, events.size());
        controller.setPaused(false);
        advance(2);
        assertEquals(3, events.size());
        advance(1);
        assertEquals(Arrays.asList("start first", "removed first", "start second", "removed second", "end"), events);
        assertFalse(controller.isAdPlaying());
    }

    /**
     * The duration is in seconds, as the advance steps show.
     */
    private static MultimediaAdInfo ad(String content, int seconds) {
        MultimediaAdInfo ad = new MultimediaAdInfo();
        ad.setContent(content);
        ad.setDuration(seconds);
        return ad;
    }

    private static void advance(int seconds) {
        // Moves Robolectric's clock and runs every task that falls due, in time order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
