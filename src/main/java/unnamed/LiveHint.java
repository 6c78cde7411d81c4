package unnamed;

/** A hint of the live player; the player declares it but calls nothing on it yet. */
public class LiveHint {
}
