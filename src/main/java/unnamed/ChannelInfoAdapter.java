package unnamed;

public class ChannelInfoAdapter {}
