/*
 * Keeps the signed-in user's service end time as the text the screens set.
 */
package unnamed;

/** The signed-in user's details that the screens update. */
public class UserInfo {
    private String expiredTime;

    /** When the user's paid service ends, as local "yyyy-MM-dd HH:mm". */
    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }
}
