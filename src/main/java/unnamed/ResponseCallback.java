/*
 * One method, so a lambda can serve as the callback.
 */
package unnamed;

/** Receives an ApiClient call's answer off the main thread; null when the server could not be reached. */
public interface ResponseCallback {
    void onResponse(HttpResponse response);
}
