/*
 * Sends blocking HTTP requests with HttpURLConnection and turns each answer into an HttpResponse.
 * postForm encodes pairs into a form body for postBody; request does a plain GET. Both end in
 * answer, which reads the body and splits it into success or error text. Every failure to connect,
 * send or read returns null rather than throwing.
 */
package unnamed;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The app's HTTP client; each call blocks, so callers run it off the main thread. */
public final class HttpClient {
    /**
     * Applies to both connecting and reading, so a stalled call gives up after 15 seconds at each
     * stage.
     */
    private static final int TIMEOUT_MS = 15000;

    private HttpClient() {
    }

    /** Posts the pairs as an HTML form; null when the server cannot be reached. */
    public static HttpResponse postForm(String url, List<Pair<String, String>> form) {
        StringBuilder content = new StringBuilder();
        try {
            for (Pair<String, String> pair : form) {
                // Pairs are joined with '&' and both sides are URL-encoded, so ("a b", null)
                // becomes "a+b=". A null value is sent as empty.
                content.append(content.length() > 0 ? "&" : "").append(URLEncoder.encode(pair.first, "UTF-8"))
                        .append('=').append(URLEncoder.encode(pair.second == null ? "" : pair.second, "UTF-8"));
            }
        } catch (IOException e) {
            // An unsupported charset comes as UnsupportedEncodingException, an IOException, so it
            // is treated like no answer.
            return null;
        }
        return postBody(url, "application/x-www-form-urlencoded", content.toString());
    }

    /** Posts the content with its content type; null when the server cannot be reached. */
    public static HttpResponse postBody(String url, String contentType, String content) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // The body stream is closed before answer asks for the response code, which completes
            // the request.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            return answer(connection);
        } catch (IOException e) {
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // The stream is closed here, and only on success; an exception while reading leaves it to
        // disconnect.
        in.close();
        return out.toString("UTF-8");
    }

    /** Gets the URL, from the HTTP cache when useCaches allows; null when the server cannot be reached. */
    public static HttpResponse request(String url, boolean useCaches) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(useCaches);
            return answer(connection);
        } catch (IOException e) {
            return null;
        }
    }

    /** Reads the connection's answer and closes it. */
    private static HttpResponse answer(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // Any code below 400, 3xx included, counts as success here and puts the text in rawData.
        boolean success = code < 400;
        // The error stream can be null, for example when the error answer has no body; read turns
        // that into "".
        String text = read(success ? connection.getInputStream() : connection.getErrorStream());
        connection.disconnect();
        // The text goes into exactly one of the two slots, and the other gets "".
        return new HttpResponse(code, success ? text : "", success ? "" : text);
    }
}
