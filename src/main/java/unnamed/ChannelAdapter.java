package unnamed;

/** A channel adapter of the live player; the player declares it but calls nothing on it yet. */
public class ChannelAdapter {
}
