/*
 * An immutable HTTP result. The code decides the status, and the body text sits in one of two
 * slots by outcome; rawData and rawDataAlt are assumed non-null.
 */
package unnamed;

/** A server's answer: its HTTP code and the text it sent, kept apart for success and error. */
public class HttpResponse {
    private final int code;
    private final String rawData;
    private final String rawDataAlt;

    public HttpResponse(int code, String rawData, String rawDataAlt) {
        this.code = code;
        this.rawData = rawData;
        this.rawDataAlt = rawDataAlt;
    }

    /** The HTTP status code. */
    public int getCode() {
        return code;
    }

    /** "success" for a 2xx answer, else "fail". */
    public String getStatus() {
        // This is stricter than HttpClient's split: a 304 there keeps its text in rawData yet
        // reports "fail" here.
        return code >= 200 && code < 300 ? "success" : "fail";
    }

    /** The text of a successful answer; "" for an error answer. */
    public String getRawData() {
        return rawData;
    }

    /** The text of an error answer; "" for a successful one. */
    public String getRawDataAlt() {
        return rawDataAlt;
    }

    /** The text of a successful answer, or defaultValue when it brought none. */
    public String getBody(String defaultValue) {
        // Only the empty string triggers the default, so a whitespace body is returned as it is.
        return rawData.isEmpty() ? defaultValue : rawData;
    }
}
