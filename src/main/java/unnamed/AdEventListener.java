/*
 * Callbacks for each ad's start and removal, and for the end of the queue.
 */
package unnamed;

/** Follows a queue of ads: each ad's start and removal, then the end of the queue. */
public interface AdEventListener {
    void onAdStart(AdItem ad);

    void onAdEnd();

    void onAdRemoved(AdItem ad);
}
