/*
 * Lists the payment channels, each with a numeric id and the app id string its server expects.
 */
package unnamed;

/** The ways to pay on the purchase screen, each with its id and the app id that its server takes. */
public enum PayChannel {
    WECHAT(1, "wechat"),
    ALIPAY(2, "alipay"),
    PIXPAY(3, "pix");

    /**
     * The numeric id of each channel, 1 to 3.
     */
    public final int id;
    public final String appId;

    PayChannel(int id, String appId) {
        this.id = id;
        this.appId = appId;
    }
}
