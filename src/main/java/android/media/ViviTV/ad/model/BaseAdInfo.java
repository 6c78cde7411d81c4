/*
 * Plain data holder for one ad, filled through its setters. The image and text ad types reuse
 * these fields, and getDuration fulfils the AdItem contract.
 */
package android.media.ViviTV.ad.model;

import unnamed.AdItem;

/** An ad from the ad service: its content (an image URL or a text), where and how long it shows. */
public class BaseAdInfo implements AdItem {
    private String content;
    private int transparency;
    private int location;
    /**
     * Fields that are never set keep Java's default of 0; for transparency that means a fully
     * opaque ad.
     */
    private int duration;

    /** The image URL, or the text of a subtitle ad. */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Transparency in percent: 0 is opaque, 100 invisible. */
    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    /** The screen corner, one of AdLayoutHelper's LOCATION_* values. */
    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
