/*
 * Holds a created order and only reads it back: there is no constructor or setter, and its id and
 * three strings come out only through the getters.
 */
package unnamed;

/** An order that the server made: its id and, for PIX, its code and the URLs of its QR image and query. */
public class PaymentOrder {
    private long orderId;
    private String code;
    private String qrUrl;
    private String queryUrl;

    public long getOrderId() {
        return orderId;
    }

    public String getCode() {
        return code;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public String getQueryUrl() {
        return queryUrl;
    }
}
