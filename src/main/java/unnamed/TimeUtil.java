package unnamed;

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
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(serverTime).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** The server time as local "yyyy-MM-dd HH:mm", or null when it cannot be read. */
    public static String toLocalYmdHm(String serverTime) {
        long millis = parseMillis(serverTime);
        return millis < 0 ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(millis);
    }

    /** The time as local "yyyy-MM-dd HH:mm:ss". */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat(SERVER_PATTERN, Locale.US).format(millis);
    }
}
