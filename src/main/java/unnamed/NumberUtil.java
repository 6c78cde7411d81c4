/*
 * Parses numeric text leniently for comparisons.
 */
package unnamed;

/** Numbers read from text. */
public final class NumberUtil {
    private NumberUtil() {
    }

    /** Compares the number in value with other as Double.compare does; text that is no number counts as less. */
    public static int compare(String value, double other) {
        try {
            return Double.compare(Double.parseDouble(value), other);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
