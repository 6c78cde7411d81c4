/*
 * A null first throws NullPointerException, while a null second is appended as "null".
 */
package unnamed;

/** Text built piece by piece. */
public final class TextUtil {
    private TextUtil() {
    }

    /** A builder holding first then second, for more appends. */
    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
