/*
 * An immutable pair built only through create; its two fields are package-private, so only classes
 * in this package read them.
 */
package unnamed;

/** The content of a request that ApiClient posts, with its content type. */
public class RequestBody {
    final String contentType;
    final String content;

    private RequestBody(String contentType, String content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestBody create(String contentType, String content) {
        return new RequestBody(contentType, content);
    }
}
