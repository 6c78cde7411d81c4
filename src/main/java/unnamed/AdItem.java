package unnamed;

/** One ad in a presenter's queue: it stays up for its duration, then the next one shows. */
public interface AdItem {
    /** Seconds the ad stays up. */
    int getDuration();
}
