package unnamed;

/** A panel of the live player; the player declares its panels but calls nothing on them yet. */
public class LivePanel {
}
