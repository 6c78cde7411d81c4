package unnamed;

/** The live player's area check and ad configuration; its members wait for the ad classes. */
public class ChannelInfoAdapter {
}
