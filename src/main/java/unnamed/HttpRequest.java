/*
 * Holds a URL and a RequestBody, built through HttpRequestBuilder; the fields are package-visible
 * so ApiClient can read them.
 */
package unnamed;

/** A request for ApiClient: a URL and the body posted to it. */
public class HttpRequest {
    final String url;
    final RequestBody body;

    private HttpRequest(String url, RequestBody body) {
        this.url = url;
        this.body = body;
    }

    public static class HttpRequestBuilder {
        private String url;
        private RequestBody body;

        public HttpRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public HttpRequestBuilder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public HttpRequest build() {
            // No checks are made, so either field may still be null.
            return new HttpRequest(url, body);
        }
    }
}
