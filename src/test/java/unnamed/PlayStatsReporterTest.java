/*
 * Trace: channel 7 starts, and the clock moves 60 s. An end for 8, which never started, gives -1.
 * The end for 7 gives 60000 ms, and a second end gives -1 because the start was used up.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class PlayStatsReporterTest {
    @Test
    public void anEndGivesTheSpanSinceItsChannelsStartOnce() {
        PlayStatsReporter reporter = PlayStatsReporter.getInstance();
        reporter.report(7, "start");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        assertEquals(-1L, reporter.report(8, "end"));
        assertEquals(60000L, reporter.report(7, "end"));
        assertEquals(-1L, reporter.report(7, "end"));
    }
}
