/*
 * Holds the fields Gson fills from the login answer and exposes them through read-only getters;
 * isValid reduces the status code to one comparison.
 */
package unnamed;

import android.media.ViviTV.model.persistent.RechargeCardInfo;

import java.util.List;

/** The sign-in server's answer about an account (read from its JSON). Status 4 is a valid account. */
public class AccountInfo {
    /**
     * Stays 0 when the JSON lacks it, and isValid treats 0 as not valid.
     */
    private int statusCode;
    private String statusName;
    private String errorMessage;
    // "yyyy-MM-dd HH:mm:ss" in UTC, as the server sends times.
    private String expireDate;
    private boolean permanent;
    private boolean restricted;
    // 0 when the server limits access from the device's IP address; an answer without it is not limited.
    private int ipAccessState = 1;
    /**
     * null when the answer carries no list.
     */
    private List<RechargeCardInfo> rechargeCards;

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isValid() {
        // Any code other than 4, including the default 0, counts as invalid.
        return statusCode == 4;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public boolean isPermanent() {
        return permanent;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public int getIpAccessState() {
        return ipAccessState;
    }

    public List<RechargeCardInfo> getRechargeCards() {
        return rechargeCards;
    }
}
