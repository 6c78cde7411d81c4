/*
 * Holds a payment check's answer and only reads it back: there is no constructor or setter, just
 * getters. The two times are strings in TimeUtil's server form, so an unpaid detail's empty
 * expiredTime gives -1 from TimeUtil.parseMillis and null from TimeUtil.toLocalYmdHm.
 */
package unnamed;

/** The server's answer to a payment check. */
public class PaymentDetail {
    private String createTime;
    private String expiredTime;
    private String message;
    private String fallbackMessage;

    /** When the order was made, as the server writes times (TimeUtil). */
    public String getCreateTime() {
        return createTime;
    }

    /** When the paid service ends, as the server writes times; empty until paid. */
    public String getExpiredTime() {
        return expiredTime;
    }

    public String getMessage() {
        return message;
    }

    public String getFallbackMessage() {
        return fallbackMessage;
    }
}
