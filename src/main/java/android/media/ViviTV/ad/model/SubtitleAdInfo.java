/*
 * Adds the text ad's font name, colour and marquee speed to the fields shared by all ads; like
 * them, each value stays 0 or null until its setter is called.
 */
package android.media.ViviTV.ad.model;

/** A text ad that runs through the subtitle marquee: its content is the text. */
public class SubtitleAdInfo extends BaseAdInfo {
    private String typeface;
    private int textColor;
    private int textSpeed;

    /** The font's name, as FontUtils.loadTypeface takes it. */
    public String getTypeface() {
        return typeface;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Marquee speed in pixels per second. */
    public int getTextSpeed() {
        return textSpeed;
    }

    public void setTextSpeed(int textSpeed) {
        this.textSpeed = textSpeed;
    }
}
