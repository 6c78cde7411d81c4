package android.media.ViviTV.ad.model;

/** An image ad: its content is the image URL. */
public class MultimediaAdInfo extends BaseAdInfo {
}
