package unnamed;

/** A channel in the player menu's channel row. */
public class ChannelEntry {
    public final ChannelInfo info;

    public ChannelEntry(ChannelInfo info) {
        this.info = info;
    }
}
