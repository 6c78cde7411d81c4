/*
 * Builds a BasePlayer whose engine option mediacodec is set to 1.
 */
package android.media.ViviTV.player.widget;

/** A player that asks the engine for hardware decoding. */
public class HardPlayer extends BasePlayer {
    public HardPlayer() {
        setOption("mediacodec", "1");
    }
}
