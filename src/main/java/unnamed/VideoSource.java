/*
 * A named source a video can play from.
 */
package unnamed;

/** One of the sources a video can play from, by name. */
public class VideoSource {
    public final String name;

    public VideoSource(String name) {
        this.name = name;
    }
}
