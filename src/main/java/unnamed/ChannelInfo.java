package unnamed;

/** What the player menu shows of a channel. */
public class ChannelInfo {
    private final String name;

    public ChannelInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
