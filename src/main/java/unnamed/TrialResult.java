/*
 * Holds the trial service's answer as read from its JSON: a result code, a message, and the
 * account and password that the answer may hand out.
 */
package unnamed;

/** The trial service's answer (read from its JSON): code 0 or -8 hands out an account. */
public class TrialResult {
    private int code;
    private String message;
    private String account;
    private String password;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
