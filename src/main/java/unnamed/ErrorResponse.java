/*
 * Carries the integer code of a server error payload; until it is set, the code is 0.
 */
package unnamed;

/** The error payload a server call answers with: {"code": ...}. */
public class ErrorResponse {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
