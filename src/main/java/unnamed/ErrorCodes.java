/*
 * Tells whether an error payload's code names an error, with 0 meaning no code.
 */
package unnamed;

/** The codes of a server's error payload; 0 stands for no code at all. */
public final class ErrorCodes {
    private ErrorCodes() {
    }

    /** Whether the server named the error with a code. */
    public static boolean isKnown(int code) {
        return code != 0;
    }
}
