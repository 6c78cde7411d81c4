// Stand-in for the app's backend server, which cannot be had: one HTTP server on loopback, on a
// free port, that the start command and the tests run. Each part of the backend adds its answers
// with route(); the billing part is Billing.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {
    /** The field that holds the request's path, e.g. "/live_back/news1", beside the query and form fields. */
    public static final String PATH = "request path";

    /** Answers one request, given its query and form fields together. */
    public interface Route {
        Reply answer(Map<String, String> fields) throws IOException;
    }

    /** Writes the rest of a streamed answer after its first bytes, until it ends or the client goes. */
    public interface More {
        void write(OutputStream out) throws IOException;
    }

    /** An answer: its HTTP code, content type and bytes, and for a stream what follows them. */
    public static class Reply {
        final int code;
        final String type;
        final byte[] body;
        More more;

        public Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        /** The same answer, sent as a stream of unknown length: its bytes, then what more writes. */
        public Reply then(More more) {
            this.more = more;
            return this;
        }

        public static Reply json(int code, String json) {
            return new Reply(code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer server;
    public final Billing billing;

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Streams stay open while they play, so each request gets its own thread.
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "BackendServer");
            thread.setDaemon(true);
            return thread;
        }));
        billing = new Billing(this);
        new LiveData(this);
        new Accounts(this);
        new ContentArea(this);
        server.start();
    }

    /** The base URL that the app's setting takes, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void route(String path, Route route) {
        server.createContext("/" + path, exchange -> {
            Map<String, String> fields = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), fields);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), fields);
            fields.put(PATH, exchange.getRequestURI().getPath());
            Reply reply = route.answer(fields);
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.code, reply.more != null ? 0 : reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
                if (reply.more != null) {
                    out.flush();
                    reply.more.write(out);
                }
            }
        });
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds the fields of a query or an HTML form; other text adds none. */
    private static void parse(String form, Map<String, String> fields) {
        if (form == null || form.isEmpty() || form.startsWith("{")) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
