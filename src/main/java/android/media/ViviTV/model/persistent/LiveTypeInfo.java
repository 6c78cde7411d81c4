/*
 * A plain holder of a channel type's id, name and password; the channel list treats an empty or
 * null password as no lock.
 */
package android.media.ViviTV.model.persistent;

/** A type (group) of live channels; a type with a password opens only after it is entered. */
public class LiveTypeInfo {
    private String tId;
    private String tname;
    private String password;

    public String gettId() {
        return tId;
    }

    public String getTname() {
        return tname;
    }

    /** The type's password; "" or null for an open type. */
    public String getPassword() {
        return password;
    }
}
