/*
 * Gives back the content type string unchanged, since content types are used as the raw header
 * value.
 */
package unnamed;

/** Content types for RequestBody; a type is the header value itself. */
public final class MediaTypes {
    private MediaTypes() {
    }

    public static String parse(String contentType) {
        return contentType;
    }
}
