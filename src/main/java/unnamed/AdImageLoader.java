/*
 * Sets the view's alpha from a percentage transparency, then has Picasso load the URL into the
 * view. The image is resized only when both dimensions are positive.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/** Loads an ad's image into a view at the ad's transparency. */
public class AdImageLoader {

    /**
     * Loads the image at url, fitted inside width x height; -1 for both keeps the image's own size.
     * transparency is in percent (0 opaque, 100 invisible).
     */
    public static void load(ImageView view, Context context, String url, int transparency, int width, int height) {
        // For example, transparency 30 gives alpha 0.7.
        view.setAlpha(1f - transparency / 100f);
        RequestCreator request = Picasso.with(context).load(url);
        // Any non-positive dimension, not just -1, skips resizing.
        if (width > 0 && height > 0) {
            // centerInside keeps the aspect ratio within the width by height box.
            request.resize(width, height).centerInside();
        }
        request.into(view);
    }
}
