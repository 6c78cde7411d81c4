/*
 * Serializable, so it can be put in a Bundle or an Intent; it has only a getter.
 */
package unnamed;

import java.io.Serializable;

/** The package that a purchase is for, handed to the purchase screen. */
public class PurchaseInfo implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
