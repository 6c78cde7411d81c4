/*
 * Trace: -160000 ms is 2 min 40 s, shown signed without an hour part. 3605000 ms is 1 h 0 min 5 s:
 * the inner zero minute stays. 40999 ms drops its 999 ms, and with both flags false all units show
 * as "0h0min40s".
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QrCodeGeneratorTest {
    @Test
    public void aSeekOffsetReadsWithItsSignAndWithoutLeadingZeroUnits() {
        assertEquals("-2min40s", QrCodeGenerator.formatDuration(-160000L, true, "h", "min", "s", true));
        assertEquals("+1h0min5s", QrCodeGenerator.formatDuration(3605000L, true, "h", "min", "s", true));
        assertEquals("0h0min40s", QrCodeGenerator.formatDuration(40999L, false, "h", "min", "s", false));
    }
}
