/*
 * Wraps a request in a Call whose enqueue posts the request body with HttpClient on the task pool.
 * The result goes to the callback on that pool thread.
 */
package unnamed;

import android.media.ViviTV.MainApp;

/** Posts HttpRequests through HttpClient on the app's task pool. */
public class ApiClient {
    public interface Call {
        void enqueue(ResponseCallback callback);
    }

    public Call newCall(HttpRequest request) {
        // Nothing is sent until enqueue, and each enqueue sends the request again.
        return callback -> MainApp.taskExecutor.execute(() -> callback.onResponse(
                HttpClient.postBody(request.url, request.body.contentType, request.body.content)));
    }
}
