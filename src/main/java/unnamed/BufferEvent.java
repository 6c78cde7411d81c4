package unnamed;

/** The data of the player's "LiveBufStintEnd" event: the live stream ended a stint of buffering. */
public class BufferEvent {
}
