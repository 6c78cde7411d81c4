/*
 * Converts between the server's UTC time text, epoch milliseconds and local display text, and
 * formats spans. Each call makes its own SimpleDateFormat, since that class keeps mutable parse
 * state and is not thread-safe.
 */
package unnamed;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/** Times as the server sends them: "yyyy-MM-dd HH:mm:ss" in UTC. */
public final class TimeUtil {
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeUtil() {
    }

    /** The server time in epoch milliseconds, or -1 when it cannot be read. */
    public static long parseMillis(String serverTime) {
        if (serverTime == null) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat(SERVER_PATTERN, Locale.US);
        // Without this the text would be read in the device's zone and shift by its offset.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Text after the seconds is ignored; an empty or unmatched start throws ParseException
            // and gives -1.
            return format.parse(serverTime).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** The server time as local "yyyy-MM-dd HH:mm", or null when it cannot be read. */
    public static String toLocalYmdHm(String serverTime) {
        long millis = parseMillis(serverTime);
        // Formats in the device's default zone; a time before 1970 is negative and also gives
        // null.
        return millis < 0 ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(millis);
    }

    /** The time as local "yyyy-MM-dd HH:mm:ss". */
    public static String formatDateTime(long millis) {
        // No UTC zone is set, so parseMillis reads this text back as the same instant only when
        // the device zone is UTC.
        return new SimpleDateFormat(SERVER_PATTERN, Locale.US).format(millis);
    }

    /** A play position or a span as a clock shows it, "MM:SS" or "H:MM:SS". */
    public static String formatPosition(long millis) {
        // Whole seconds: 65,000 ms gives "01:05", and 3,725,000 ms gives "1:02:05".
        return DateUtils.formatElapsedTime(millis / 1000);
    }

    /**
     * A span in the given units, e.g. "-1h5m" for -65 minutes: signed puts "+" or "-" before it,
     * skipZeroParts leaves out the units that are 0 (but never all of them).
     */
    public static String format(long millis, boolean signed, String hourUnit, String minuteUnit, String secondUnit,
            boolean skipZeroParts) {
        long seconds = Math.abs(millis) / 1000;
        long[] parts = {seconds / 3600, seconds / 60 % 60, seconds % 60};
        String[] units = {hourUnit, minuteUnit, secondUnit};
        StringBuilder text = new StringBuilder(signed ? (millis < 0 ? "-" : "+") : "");
        int start = text.length();
        for (int i = 0; i < parts.length; i++) {
            // The last part is forced only when nothing but the sign has been written: with units
            // h, m and s, 0 ms signed gives "+0s", and 3,605,000 ms gives "1h5s" with its zero
            // minutes left out.
            if (!skipZeroParts || parts[i] != 0 || (i == parts.length - 1 && text.length() == start)) {
                text.append(parts[i]).append(units[i]);
            }
        }
        return text.toString();
    }
}
